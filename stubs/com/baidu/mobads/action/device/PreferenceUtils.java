package com.baidu.mobads.action.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Baidu action SDK's preference helper (not on Maven Central): keeps the install
 * time, in seconds, in the app's preferences.
 */
public class PreferenceUtils {
    private static final String PREFS_NAME = "baidu_action";
    private static final String KEY_INSTALL_TIME = "install_time";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getInstallTimestamp(Context context) {
        return prefs(context).getLong(KEY_INSTALL_TIME, 0);
    }

    public static void saveInstallTimestamp(Context context, long seconds) {
        prefs(context).edit().putLong(KEY_INSTALL_TIME, seconds).apply();
    }
}
