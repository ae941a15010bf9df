package com.fenterex.lib.ad.analytics;

import android.app.Application;
import android.content.Context;

/**
 * The base gate of the ad-attribution reports: it lets every report through.
 */
class ReportGate {

    public void onInit(Application app) {
    }

    public boolean checkAllowed(Context ctx, int type) {
        return true;
    }

    public boolean shouldShow(Context ctx, int type) {
        return checkAllowed(ctx, type);
    }
}
