package com.excelliance.lbsdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Lebian update SDK (not available here): it records the privacy consent and
 * answers every update query with "no update", so the launcher runs without the update service.
 */
public class LebianSdk {
    private static boolean privacyChecked;

    public static void setPrivacyChecked(Application application) {
        privacyChecked = true;
    }

    public static void queryUpdate(Context context, Object callback, Object extra) {
        Log.i("LebianSdk", "update query (privacy checked: " + privacyChecked + "): no update service in this build");
    }
}
