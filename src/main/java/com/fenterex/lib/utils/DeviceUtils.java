package com.fenterex.lib.utils;

import android.content.Context;
import android.os.Build;

/**
 * Checks on the device that the login requests report.
 */
public class DeviceUtils {

    /** True on an emulator, judged by the build fields that emulator images set. */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
