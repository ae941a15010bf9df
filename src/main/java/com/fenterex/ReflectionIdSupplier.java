/*
 * Obtains the OAID through OaidProvider and forwards its asynchronous answer to the caller's
 * OaidCallback. isSupported only checks that the MdidSdkHelper class can be loaded. init delegates
 * to OaidProvider and turns an empty answer into an error.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.device.OaidProvider;

/**
 * Reads the OAID through the MSA SDK (found by reflection, as the app may ship without it), using
 * its helper {@link OaidProvider}.
 */
class ReflectionIdSupplier implements OaidSupplier {
    private static final String SDK_CLASS = "com.bun.miitmdid.core.MdidSdkHelper";
    private final Context context;

    public ReflectionIdSupplier(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        try {
            // Catching Throwable covers ClassNotFoundException and linkage or initializer errors
            // alike, so any load failure just logs and returns false.
            Class.forName(SDK_CLASS);
            return true;
        } catch (Throwable e) {
            OaidLog.log(e);
            return false;
        }
    }

    @Override
    public void init(final OaidCallback callback) {
        new OaidProvider(new OaidProvider.OaidCallback() {
            @Override
            public void onOaidObtained(String oaid) {
                // Both a null and an empty id go to onError.
                if (TextUtils.isEmpty(oaid)) {
                    callback.onError(new OaidException("The MSA SDK gave no OAID"));
                } else {
                    OaidLog.log("OAID from the MSA SDK: " + oaid);
                    callback.onSuccess(oaid);
                }
            }
        }).init(context);
    }
}
