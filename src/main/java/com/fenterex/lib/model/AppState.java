package com.fenterex.lib.model;

import android.content.Context;
import android.text.TextUtils;

import com.fenterex.ApkExtraReader;
import com.fenterex.lib.model.init.GameData;

import org.json.JSONObject;

/**
 * The SDK's run-time state: switches from the init config, the login answer's requirements and
 * which of the SDK's screens are showing.
 */
public class AppState {
    /** The init config answer's data, read by the prompts. */
    public static JSONObject config;
    public static boolean payShow;
    /** Ad attribution reporting is on. */
    public static boolean enabled;
    /** Baidu action reporting is on. */
    public static boolean reportEnabled;
    public static boolean loginDisabled;
    public static boolean updateAvailable;
    public static boolean active;

    public static boolean loggingIn;
    public static boolean needsRefresh;
    public static boolean hasRealNameFlag;
    public static boolean hasAdultFlag;
    public static boolean antiAddictionEnabled;
    public static boolean playtimeLimited;

    /** The login answer's bind requirements: phone, ID card (real name), or either one by choice. */
    public static boolean needBindPhone;
    public static boolean needBindIdcard;
    public static boolean forceBindPhone;
    public static boolean forceBindIdcard;
    public static boolean chooseBindType;

    public static boolean dialogShowing;
    public static boolean noticeShowing;
    public static boolean floatMenuShowing;
    public static boolean isWebPageShowing;
    public static boolean popupDismissed;

    /** The reporting and pay switches in one line, for the debug panel. */
    public static String getSummary(Context context) {
        return "enabled=" + enabled + " reportEnabled=" + reportEnabled + " payShow=" + payShow;
    }

    /** The channel: the value that the build embeds in its APK, else the game config's. */
    public static String getRefer(Context context) {
        String refer = ApkExtraReader.getMetaValue(context);
        return TextUtils.isEmpty(refer) ? GameData.get(context).getRefer() : refer;
    }
}
