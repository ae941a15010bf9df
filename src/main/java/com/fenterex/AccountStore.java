package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.views.weidgets.WebPopupDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's preference store and the small helpers that its screens and services share.
 */
public class AccountStore {

    private static final String PREFS_NAME = "ls_sdk";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_UID = "uid";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_URLS = "urls";

    /** Switches of the init config answer: while both are 0 the configured platform is used. */
    public static int sessionCount;
    public static int sessionFlag;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** Keeps the second SIM slot's device id that DeviceIdentity read. */
    public static void putSecondaryDeviceId(Context context, String value) {
        putString(context, "secondary_device_id", value);
    }

    /** Keeps the system setting id that DeviceIdentity read. */
    public static void putSystemSettingId(Context context, String value) {
        putString(context, "system_setting_id", value);
    }

    /** Reads an Android system property, or the default when it is unset or unreadable. */
    public static String getSystemProperty(String key, String defValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /** A size or offset read from a binary file as an int; throws ArithmeticException when it does not fit. */
    public static int toInt(long value) {
        return Math.toIntExact(value);
    }

    /** A 32-bit offset read from a binary file, taken as unsigned. */
    public static long toLongOffset(int offset) {
        return offset & 0xFFFFFFFFL;
    }

    /** Android's attribute ids and their names, from the framework's {@code android.R.attr}. */
    public static Map<Integer, String> loadNames() {
        Map<Integer, String> names = new HashMap<>();
        for (Field field : android.R.attr.class.getFields()) {
            try {
                names.put(field.getInt(null), field.getName());
            } catch (IllegalAccessException | IllegalArgumentException ignored) {
            }
        }
        return names;
    }

    /** The account of the last login, or "". */
    public static String getAccount(Context context) {
        return getString(context, KEY_ACCOUNT, "");
    }

    public static void saveAccount(Context context, String account) {
        putString(context, KEY_ACCOUNT, account);
    }

    /** The password of the last login, or "". */
    public static String getPassword(Context context) {
        return getString(context, KEY_PASSWORD, "");
    }

    public static void savePassword(Context context, String password) {
        putString(context, KEY_PASSWORD, password);
    }

    public static void saveUid(Context context, String uid) {
        putString(context, KEY_UID, uid);
    }

    /** The heartbeat group that OnlineService reads (above 40 it reports every (n - 40) * 5 minutes), or "". */
    public static String getGroupNumber(Context context) {
        return getString(context, "group_number", "");
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        putBoolean(context, KEY_LOGGED_IN, loggedIn);
    }

    /** Failed requests are reported (HttpUtil) unless this switch has been turned off. */
    public static boolean isReportEnabled(Context context) {
        return getBoolean(context, "report_enabled", true);
    }

    /** Opens the login screen on the page of the given mode (1 last account, 4 phone, 5 password). */
    public static void showLogin(Context context, int mode) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        intent.putExtra(LoginRegisterActivity.EXTRA_MODE_KEY, mode);
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** A rounded button background, darker while pressed. */
    public static Drawable getButtonBackground(Context context) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, roundedRect(context, 0xFFCCCCCC));
        states.addState(new int[]{}, roundedRect(context, 0xFFF2F2F2));
        return states;
    }

    private static GradientDrawable roundedRect(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dpToPx(context, 3));
        drawable.setColor(color);
        return drawable;
    }

    /** Full screen with the system bars hidden until swiped in, as the game's own window. */
    public static void configureWindow(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Keeps a server host that an answer hands out, once, after the ones saved before. */
    public static void saveUrl(Context context, String url) {
        List<String> urls = getUrls(context);
        if (!urls.contains(url)) {
            urls.add(url);
            putString(context, KEY_URLS, toJson(urls));
        }
    }

    public static List<String> getUrls(Context context) {
        String json = getString(context, KEY_URLS, null);
        return json == null ? new ArrayList<>() : fromJsonList(json, String.class);
    }

    /** Opens a web page in a popup dialog, as a page's script asks. */
    public static void openWebDialog(Context context, String url) {
        WebPopupDialog dialog = new WebPopupDialog(context);
        dialog.setUrl(url);
        dialog.show();
    }
}
