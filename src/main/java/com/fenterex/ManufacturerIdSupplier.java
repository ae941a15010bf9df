/*
 * Reads the OAID from a system content provider on Android 10 and later and reports it to an
 * OaidCallback. init checks isSupported, acquires a ContentProviderClient, makes one call on it
 * and frees the client. It then reads a result code and the id from the returned Bundle. Every
 * failure after the support check lands in one catch that logs it and calls onError.
 */
package com.fenterex;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.belviren.NativeBridge;

/**
 * 系统提供者中的OAID提供者.
 */
class ManufacturerIdSupplier implements OaidSupplier {

    private final Context context;

    public ManufacturerIdSupplier(Context context) {
        this.context = context;
    }

    @Override
    public void init(OaidCallback callback) {
        if (!isSupported()) {
            String msg = NativeBridge.decrypt(new byte[]{}, new byte[]{});
            OaidLog.log(msg);
            callback.onError(new OaidException(msg));
            return;
        }

        try {
            Uri uri = Uri.parse(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            if (client == null) {
                throw new OaidException(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            }

            Bundle bundle;
            try {
                bundle = client.call(NativeBridge.decrypt(new byte[]{}, new byte[]{}), null, null);
            } finally {
                // close exists from API 24 (N); release is the older call that frees the client.
                // The finally runs even when call throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }

            if (bundle == null) {
                throw new OaidException(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            }

            // A missing code reads as -1, so only an explicit 0 lets the id be read; any other
            // code leaves value null and throws below.
            int code = bundle.getInt(NativeBridge.decrypt(new byte[]{}, new byte[]{}), -1);
            // 0表示获取oaid成功
            String value = null;
            if (code == 0) {
                value = bundle.getString(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            }
            if (value == null || value.length() == 0) {
                throw new OaidException(NativeBridge.decrypt(new byte[]{}, new byte[]{}) + bundle.getString(NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            }

            OaidLog.log(NativeBridge.decrypt(new byte[]{}, new byte[]{}) + value);
            callback.onSuccess(value);
        } catch (Exception e) {
            OaidLog.logError(e);
            callback.onError(e);
        }
    }

    @Override
    public boolean isSupported() {
        // Only the OS level decides support; a missing provider is found later in init, as a null
        // client.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
