package com.baidu.mobads.action.device;

import android.util.Log;

/**
 * Stand-in for the Baidu action SDK's logger (not on Maven Central): writes to the Android log.
 */
public class Logger2 {
    private static final String TAG = "BaiduAction";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
