package com.bytedance.applog;

import android.content.Context;

/**
 * Stand-in for the Bytedance AppLog SDK (not on Maven Central). The attribution service is not
 * rebuilt: events go to the logger of the config that it was started with; the ids that the
 * service would assign stay empty.
 */
public class AppLog {
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init " + initConfig.appId + " " + initConfig.channel);
    }

    public static void onResume(Context context) {
        log("resume");
    }

    public static void onPause(Context context) {
        log("pause");
    }

    public static String getDid() {
        return "";
    }

    public static String getSsid() {
        return "";
    }

    public static String getIid() {
        return "";
    }

    static void log(String message) {
        if (config != null && config.logger != null) {
            config.logger.log(message, null);
        }
    }
}
