package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA device-id SDK's MdidSdkHelper (not on Maven Central). The device-id
 * service is not rebuilt: a certificate is taken when one is given, and InitSdk then answers that
 * the device has no id service.
 */
public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20211214;
    private static final int CERT_NOT_PASSED = 1008616;
    private static final int DEVICE_NOT_SUPPORTED = 1008612;
    private static boolean certLoaded;
    private static long timeoutMillis;

    public static boolean InitCert(Context context, String pem) {
        certLoaded = !TextUtils.isEmpty(pem);
        return certLoaded;
    }

    public static void setGlobalTimeout(long millis) {
        timeoutMillis = millis;
    }

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        return certLoaded ? DEVICE_NOT_SUPPORTED : CERT_NOT_PASSED;
    }
}
