/*
 * Process-wide cache for an identifier, held by a lazily created singleton that also acts as an
 * OaidCallback. After a load has finished, requestOaid answers at once from memory. Before that,
 * it asks SupplierFactory's supplier and, on success, stores the value in memory and in
 * AccountStore before forwarding it. getOaid never starts a load; it reads the AccountStore copy
 * only when memory is empty and no load has finished.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;

import com.belviren.NativeBridge;

public final class OaidCache implements OaidCallback {
    private String oaid = null;
    /**
     * Set by either outcome of a load, so requestOaid stops asking the supplier once the first
     * load has finished.
     */
    private boolean loaded = false;

    private static class Holder {
        static final OaidCache INSTANCE = new OaidCache();
    }

    private OaidCache() {
    }

    // Falls back to the stored value while nothing has been loaded yet
    public static String getOaid(Context context) {
        if (TextUtils.isEmpty(Holder.INSTANCE.oaid)) {
            OaidCache cache = Holder.INSTANCE;
            // After a load has finished, an empty in-memory value is returned as it is rather than
            // replaced by the stored copy.
            if (!cache.loaded) {
                cache.oaid = AccountStore.getString(context, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
            }
        }
        return Holder.INSTANCE.oaid;
    }

    @Override
    public void onSuccess(String result) {
        this.oaid = result;
        this.loaded = true;
    }

    @Override
    public void onError(Exception error) {
        this.loaded = true;
    }

    public static void requestOaid(final Context context, final OaidCallback callback) {
        // Once loaded, a null value is reported as an error, and any other value is returned
        // without calling the supplier, including a value getOaid filled in from storage.
        if (Holder.INSTANCE.loaded) {
            if (Holder.INSTANCE.oaid == null) {
                callback.onError(new OaidException(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                return;
            } else {
                callback.onSuccess(Holder.INSTANCE.oaid);
                return;
            }
        }
        OaidCallback cb = new OaidCallback() {
            @Override
            public void onSuccess(String result) {
                Holder.INSTANCE.onSuccess(result);
                AccountStore.putString(context, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Exception error) {
                Holder.INSTANCE.onError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };
        // callback is null-checked on this path, but the early returns above call it directly, so
        // it must be non-null once a load has finished.
        SupplierFactory.getSupplier(context).init(cb);
    }
}
