/*
 * Declares the SDK contract that the game calls: init, a result listener, login, logout, pay,
 * exit, login state and data reporting. It also forwards the Activity's lifecycle, result,
 * new-intent and permission callbacks.
 */
package com.fenterex.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.model.order.LSOrder;

import org.json.JSONObject;

/**
 * The SDK's API as a game calls it; the core and each platform implement it.
 */
public interface ILSApi {
    /**
     * The two init overloads take either an Activity or a plain Context.
     */
    void init(Activity activity);

    void init(Context context);

    void addCallback(LSListener listener);

    void login(Context context);

    void logout(Context context);

    void pay(Context context, LSOrder order);

    void exit(Context context);

    boolean isLogin(Context context);

    void reportData(JSONObject jsonObject);

    void logAction(Context context, LSLogActionData data);

    void setContext(Context context);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    /**
     * Mirrors Activity.onRequestPermissionsResult, so the host activity can pass its arguments
     * straight through.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
