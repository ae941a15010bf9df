/*
 * Reads an identifier from a content provider. isSupported checks that the provider authority
 * resolves. init queries a fixed URI, takes a named column from the first row and reports it
 * through the callback.
 */
package com.fenterex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belviren.NativeBridge;

import java.util.Objects;

class OaidProviderReader implements OaidSupplier {
    private final Context context;

    public OaidProviderReader(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        try {
            return this.context.getPackageManager().resolveContentProvider(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), 0) != null;
        } catch (Exception e) {
            OaidLog.logError(e);
            return false;
        }
    }

    @Override
    public void init(OaidCallback callback) {
        Uri uri = Uri.parse(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        // Every failure is caught below and passed to onError: a null cursor, no row or missing
        // column making getString throw, or an empty value. try-with-resources closes the cursor
        // on each path.
        try (Cursor cursor = this.context.getContentResolver().query(uri, null, null, new String[]{}, null)) {
            Objects.requireNonNull(cursor);
            cursor.moveToFirst();
            String oaid = cursor.getString(cursor.getColumnIndex(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
            if (oaid == null || oaid.length() == 0) {
                throw new OaidException(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            }
            // Reached only after the empty check, so onSuccess always receives a non-empty string.
            OaidLog.log(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + oaid);
            callback.onSuccess(oaid);
        } catch (Exception e) {
            OaidLog.logError(e);
            callback.onError(e);
        }
    }
}
