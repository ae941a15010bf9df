package com.fenterex.lib.utils;

import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * A short sideways shake, played on the bind page's input when a step fails.
 */
public class ShakeAnimation extends TranslateAnimation {

    public ShakeAnimation() {
        super(0, 12, 0, 0);
        setDuration(400);
        setInterpolator(new CycleInterpolator(3));
    }
}
