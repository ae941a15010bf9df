/*
 * Holds a progress button's enabled and loading flags with chainable setters, plus a
 * color-darkening helper.
 */
package com.fenterex.lib.views.weidgets.progress_button;

import android.graphics.Color;

/**
 * 进度按钮状态
 */
public class ProgressButtonState {
    private boolean enabled;
    private boolean loading = false;

    public ProgressButtonState setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Lowers the HSV value by 0.1, so a value of 0.5 becomes 0.4; the input's alpha is dropped,
     * because HSVToColor without an alpha argument returns an opaque color.
     */
    public int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] -= 0.1f; // value component
        return Color.HSVToColor(hsv);
    }

    public ProgressButtonState setLoading(boolean loading) {
        this.loading = loading;
        return this;
    }

    public boolean isLoading() {
        return loading;
    }
}
