/*
 * Shows a full-screen dialog that cannot be cancelled and that displays the app's name. Two
 * seconds after show, it dismisses itself and runs the optional callback. setCallback takes effect
 * only if it is called before that timer fires, and it returns the dialog for chaining.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.fenterex.lib.utils.DeviceIdentity;

/**
 * The platform splash: a full-screen card with the app's name, closed after two seconds.
 */
public class SplashDialog extends Dialog {
    private static final long SHOW_MILLIS = 2000;
    private Runnable callback;

    public SplashDialog(Context context) {
        // The fullscreen no-title theme makes the dialog cover the whole screen;
        // setCancelable(false) keeps Back from closing it early.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(false);
    }

    public SplashDialog setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(getContext());
        name.setText(DeviceIdentity.getAppName(getContext()));
        name.setTextColor(Color.DKGRAY);
        name.setTextSize(24);
        name.setGravity(Gravity.CENTER);
        name.setBackgroundColor(Color.WHITE);
        setContentView(name);
    }

    @Override
    public void show() {
        super.show();
        // The delay is posted on the main looper, so dismiss and the callback run on the UI
        // thread; each call to show posts its own timer.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (callback != null) {
                    callback.run();
                }
            }
        }, SHOW_MILLIS);
    }
}
