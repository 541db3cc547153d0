/*
 * On each invalidate, draws a grey track arc and, over it, a gradient arc covering value percent
 * of the same sweep. Each setter stores its field and invalidates; the fields are public and read
 * by tests. Angles follow Canvas, in degrees clockwise from the 3 o'clock direction, so 90 is the
 * bottom.
 */
package com.vc0.oc2.xgr1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring of sweepAngle degrees, open at the bottom, filled to value percent with a gradient.
 */
public class CircleProgress extends View {
    public int startColor;
    public int endColor;
    /**
     * 295 leaves a 65 degree gap; 360 closes the ring.
     */
    public float sweepAngle = 295;
    public float value;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, and the oval is inset by it so the half of
        // the stroke that lies outside the oval stays within the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Centres the gap on the bottom. For 295 the arc starts at 122.5 and ends at 417.5, that
        // is 57.5, leaving 32.5 degrees either side of 90. For 360 it starts at 90.
        float startAngle = 90 + (360 - sweepAngle) / 2;
        // Cleared so the track draws in the plain colour rather than with the gradient set on the
        // previous draw.
        paint.setShader(null);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
        paint.setShader(new SweepGradient(oval.centerX(), oval.centerY(), startColor, endColor));
        // value is a percent of the sweep, so 50 on 295 draws 147.5 degrees.
        canvas.drawArc(oval, startAngle, sweepAngle * value / 100, false, paint);
    }
}
