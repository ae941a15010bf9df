package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu action SDK's BaiduAction (not on Maven Central). The ad service is not
 * rebuilt: it keeps the settings it is given and writes each action to the log when printing is
 * on; nothing is sent.
 */
public class BaiduAction {
    private static final String TAG = "BaiduAction";
    private static boolean printLog;
    private static boolean clipEnabled = true;
    private static int privacyStatus;
    private static String oaid;

    public static void init(Context context, long userId, String secretKey) {
        AdContextProvider.getInstance().setContext(context.getApplicationContext());
        print("init " + userId);
    }

    public static void setPrintLog(boolean enabled) {
        printLog = enabled;
    }

    public static void logAction(String type) {
        logAction(type, null);
    }

    public static void logAction(String type, JSONObject extended) {
        print("action " + type + (extended == null ? "" : " " + extended));
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
        print("privacy " + status);
    }

    /** Whether the SDK may read the clipboard; MainActivity calls it by reflection. */
    public static void enableClip(boolean enabled) {
        clipEnabled = enabled;
        print("clip " + enabled);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        print("permissions " + requestCode);
    }

    public static void setOaid(String value) {
        oaid = value;
        print("oaid " + value);
    }

    private static void print(String message) {
        if (printLog) {
            Log.i(TAG, message);
        }
    }
}
