package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for Tencent's GDT action SDK (not on Maven Central). The ad service is not rebuilt:
 * it writes each action to the Android log; nothing is sent.
 */
public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i(TAG, "init " + userActionSetId);
    }

    public static void logAction(String type) {
        logAction(type, null);
    }

    public static void logAction(String type, JSONObject params) {
        Log.i(TAG, "action " + type + (params == null ? "" : " " + params));
    }
}
