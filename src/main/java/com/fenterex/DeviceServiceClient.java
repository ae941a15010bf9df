/*
 * Gets the OAID from a system service over binder. init builds an explicit intent and hands it to
 * ServiceHelper.bindAndRead, together with a callback. The callback wraps the binder as IOAID and
 * turns a missing interface or an unsupported device into an OaidException. isSupported only
 * checks that a package is installed.
 */
package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.belviren.NativeBridge;

/**
 * 系统服务中的OAID服务提供者
 */
class DeviceServiceClient implements OaidSupplier {
    private final Context context;

    public DeviceServiceClient(Context context) {
        this.context = context;
    }

    @Override
    public void init(OaidCallback callback) {
        Intent intent = new Intent(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
        // Setting the component makes the intent explicit, which binding a service requires on
        // Android 5.0 and later.
        intent.setComponent(new ComponentName(NativeBridge.decrypt(new byte[]{} , new byte[]{}), NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        ServiceHelper.bindAndRead(context, intent, callback, new ServiceHelper.BinderCallback() {
            @Override
            public String readId(IBinder binder) throws RemoteException {
                // asInterface returns null for a null binder, which the next check turns into an
                // exception.
                IOAID oaidInterface = IOAID.Stub.asInterface(binder);
                if (oaidInterface == null) {
                    throw new OaidException(NativeBridge.decrypt(new byte[]{} , new byte[]{}));
                }
                if (!oaidInterface.isSupported()) {
                    throw new OaidException(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
                }
                return oaidInterface.getOAID();
            }
        });
    }

    /**
     * 是否支持判断: 检查包是否存在
     */
    @Override
    public boolean isSupported() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so that case
            // falls into the catch and yields false.
            return context.getPackageManager().getPackageInfo(NativeBridge.decrypt(new byte[]{}, new byte[]{}), 0) != null;
        } catch (Exception e) {
            OaidLog.logError(e);
            return false;
        }
    }
}
