/*
 * Lays out one equal-width TextView for each step name in a horizontal row, numbered from 1, with
 * the first step highlighted. goNext and goPrevious both go through moveTo. It ignores moves past
 * either end, recolours the old and new steps, and fades the new one in over 200 ms. The animating
 * flag is true from the start of that fade until its end callback.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bind page's row of step names; the current step is marked, and {@link #goNext()} /
 * {@link #goPrevious()} move the mark with a short fade.
 */
public class StepIndicator extends LinearLayout {
    private static final int CURRENT_COLOR = 0xFFFF8A00;
    private static final int OTHER_COLOR = Color.GRAY;

    private final TextView[] steps;
    private int current;
    private boolean animating;

    public StepIndicator(Context context, String... stepNames) {
        super(context);
        setOrientation(HORIZONTAL);
        steps = new TextView[stepNames.length];
        for (int i = 0; i < stepNames.length; i++) {
            steps[i] = new TextView(context);
            steps[i].setText((i + 1) + ". " + stepNames[i]);
            steps[i].setGravity(Gravity.CENTER);
            steps[i].setTextColor(i == 0 ? CURRENT_COLOR : OTHER_COLOR);
            // Width 0 with weight 1 splits the row evenly, so three steps each get a third.
            addView(steps[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void goNext() {
        moveTo(current + 1);
    }

    public void goPrevious() {
        moveTo(current - 1);
    }

    private void moveTo(int step) {
        // Out-of-range targets return before any change; e.g. goNext on the last step leaves
        // current and animating as they were.
        if (step < 0 || step >= steps.length) {
            return;
        }
        // The old step is greyed before current moves, since afterwards its index is lost.
        steps[current].setTextColor(OTHER_COLOR);
        current = step;
        steps[current].setTextColor(CURRENT_COLOR);
        Animation fade = new AlphaAnimation(0.3f, 1f);
        fade.setDuration(200);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // animating is set before startAnimation and cleared only in onAnimationEnd, so
        // isAnimating reports true while the fade runs.
        animating = true;
        steps[current].startAnimation(fade);
    }
}
