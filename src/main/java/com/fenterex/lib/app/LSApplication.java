package com.fenterex.lib.app;

import android.app.Application;

/**
 * The app's Application: keeps the running instance for code that has no Context at hand.
 */
public class LSApplication extends Application {

    private static LSApplication instance;

    public static LSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
