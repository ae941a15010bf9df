/*
 * Draws a button as a filled bar with a centred white TextView child on top. ProgressButtonState
 * holds the enabled and loading flags that pick the bar colour. In states 1 and 3, a second bar in
 * darkenColor's colour covers the share of the width given by progress. Every change to state,
 * progress or enabled calls invalidate so onDraw repaints.
 */
package com.fenterex.lib.views.weidgets.progress_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The update dialog's progress button: a text on a coloured bar whose darker part shows the
 * download progress (0 to 100). Its state is the download step that DownloadDialog keeps
 * (0 ready, 1 downloading, 2 connecting or installing, 3 paused, 4 downloaded, 5 failed).
 */
public class AnimButtonLayout extends FrameLayout {
    private static final int COLOR = 0xFF2F7DE1;
    private final TextView textView;
    /**
     * Starts enabled, so the bar is blue until setEnabled(false) is called or state 2 is set.
     */
    private final ProgressButtonState buttonState = new ProgressButtonState().setEnabled(true);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private float progress;

    public AnimButtonLayout(Context context) {
        this(context, null);
    }

    public AnimButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, and without this the bars would not be painted.
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getState() {
        return state;
    }

    public AnimButtonLayout setState(int state) {
        switchState(state);
        return this;
    }

    public AnimButtonLayout setState(int state, String text) {
        switchState(state);
        setButtonText(text);
        return this;
    }

    public void switchState(int state) {
        this.state = state;
        // Only state 2 counts as loading, and loading greys the bar in onDraw.
        buttonState.setLoading(state == 2);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgress(String text, float progress) {
        setButtonText(text);
        setProgress(progress);
    }

    public void setButtonText(String text) {
        textView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        buttonState.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, enabled in state 1 gives COLOR, while state 2 or a disabled button gives
        // grey.
        int color = buttonState.isEnabled() && !buttonState.isLoading() ? COLOR : Color.GRAY;
        paint.setColor(color);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (state == 1 || state == 3) {
            paint.setColor(buttonState.darkenColor(color));
            // Progress is a percentage and is not clamped: for example, a width of 300 and a
            // progress of 40 fill 120 px.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
