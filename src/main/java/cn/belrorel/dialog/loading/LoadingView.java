/*
 * Each draw paints a 270-degree arc, moves its start angle on by 10 degrees and schedules the next
 * draw 16 ms later. The redraw loop alone drives the rotation, so it runs only while the view
 * keeps being drawn.
 */
package cn.belrorel.dialog.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A loading spinner: an arc that turns while the view is shown.
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public LoadingView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF3F8EFC);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side; a 120 x 96 px view gives 8 px.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        // Insetting the oval by a full stroke keeps the half of the stroke that lies outside the
        // oval, and its round caps, within the view.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // The modulo keeps the angle in 0..350: 350 + 10 wraps to 0.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
