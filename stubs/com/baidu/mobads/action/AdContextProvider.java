package com.baidu.mobads.action;

import android.content.Context;

/**
 * Stand-in for the Baidu action SDK's AdContextProvider (not on Maven Central): keeps the
 * application context that {@link BaiduAction#init} was given.
 */
public class AdContextProvider {
    private static final AdContextProvider INSTANCE = new AdContextProvider();
    private Context context;

    public static AdContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }
}
