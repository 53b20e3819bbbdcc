/*
 * Each frame draws two arcs on the same oval: a full faint track, and over it a round-capped arc
 * whose sweep is the progress share of 360 degrees. setProgress clamps the value and requests a
 * redraw. Both paints are set up once in the constructor with a stroke of 3 dp.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100).
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp is turned into pixels with the display density, for example 9 px on a density-3
        // screen.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Round caps extend each end by half the stroke, so a small progress still shows as a dot.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFFFC62E"));
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the progress, kept within 0..100, and redraws. */
    public void setProgress(int value) {
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting the oval by half the stroke keeps the ring
        // inside the padding; a 9 px stroke gives an inset of 4.5 px.
        float inset = progressPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees, the top, since 0 is the three o'clock position. The sweep
        // is 360 * progress / 100, done in float so that 1 gives 3.6 rather than 0; 25 gives 90
        // degrees, a quarter turn clockwise.
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, progressPaint);
    }
}
