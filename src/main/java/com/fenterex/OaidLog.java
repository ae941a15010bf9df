package com.fenterex;

import android.util.Log;

/**
 * Log of the OAID fetch: the supplier picked, the id read and the errors met on the way.
 */
final class OaidLog {
    private static final String TAG = "OAID";

    private OaidLog() {
    }

    static void log(String message) {
        Log.d(TAG, message);
    }

    static void log(Throwable error) {
        Log.d(TAG, String.valueOf(error));
    }

    static void logError(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }
}
