package com.fenterex.lib.utils;

import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * A short sideways shake, played on the bind page's input when a step fails.
 */
public class SyncLock extends TranslateAnimation {

    public SyncLock() {
        super(0, 12, 0, 0);
        setDuration(400);
        setInterpolator(new CycleInterpolator(3));
    }
}
