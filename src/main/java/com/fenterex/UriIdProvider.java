/*
 * Reads an ID string from the first row of a content provider query and reports it through
 * OaidCallback. isSupported compares a system property read through AccountStore with a fixed
 * value, and init performs the query.
 */
package com.fenterex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belviren.NativeBridge;

import java.util.Objects;

/**
 * 通过ContentProvider查询读取ID
 *
 */
class UriIdProvider implements OaidSupplier {
    private final Context context;

    public UriIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public void init(OaidCallback callback) {
        Uri uri = Uri.parse(NativeBridge.decode(new byte[]{}, new byte[]{}));
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                // A null cursor makes requireNonNull throw; with no cursor to close, the error is
                // rethrown to the outer catch and reported through onError.
                Objects.requireNonNull(cursor).moveToFirst();
                String oaid = cursor.getString(cursor.getColumnIndex(NativeBridge.decode(new byte[]{}, new byte[]{})));
                if (oaid == null || oaid.length() == 0) {
                    throw new OaidException(NativeBridge.decode(new byte[]{}, new byte[]{}));
                }
                OaidLog.log(NativeBridge.decode(new byte[]{}, new byte[]{}) + oaid);
                callback.onSuccess(oaid);

            } catch (Throwable error) {
                // Closes the cursor on failure and attaches any close failure as suppressed before
                // rethrowing, so onError receives the original error.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            // Closes the cursor on the success path; the failure path has already closed it above.
            cursor.close();

        } catch (Exception e) {
            OaidLog.log(e);
            callback.onError(e);
        }
    }

    @Override
    public boolean isSupported() {
        String query = AccountStore.getSystemProperty(NativeBridge.decode(new byte[]{}, new byte[]{}), NativeBridge.decode(new byte[]{}, new byte[]{}));
        return query.equals(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }
}
