/*
 * Supplies an OAID read by OaidProviderQuery.queryOaid. isSupported and init each run that query,
 * so init asks again rather than reusing the first answer.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;

/**
 * Reads the id from the system's id provider through {@link OaidProviderQuery}.
 */
class PropertyIdSupplier implements OaidSupplier {
    private final Context context;

    public PropertyIdSupplier(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        return !TextUtils.isEmpty(OaidProviderQuery.queryOaid(context));
    }

    @Override
    public void init(OaidCallback callback) {
        String oaid = OaidProviderQuery.queryOaid(context);
        // A null or empty answer becomes an OaidException that is passed to the callback, not
        // thrown.
        if (TextUtils.isEmpty(oaid)) {
            callback.onError(new OaidException("The id provider gave no id"));
            return;
        }
        OaidLog.log("Id from the id provider: " + oaid);
        callback.onSuccess(oaid);
    }
}
