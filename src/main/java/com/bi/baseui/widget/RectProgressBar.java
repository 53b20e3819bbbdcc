/*
 * Rebuilds the border path from the current size on every draw, measures its length and draws only
 * the leading part that matches the progress. setProgress clamps the value to 0..100 and requests
 * a redraw.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows progress (0 to 100) as a line running clockwise along the view's border from the top
 * left corner.
 */
public class RectProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path border = new Path();
    private final Path done = new Path();
    private int progress;

    public RectProgressBar(Context context) {
        this(context, null);
    }

    public RectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFE000);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is inset so that the line, centred on the path, stays inside the
        // view.
        float inset = paint.getStrokeWidth() / 2;
        float w = getWidth() - inset;
        float h = getHeight() - inset;
        border.reset();
        border.moveTo(inset, inset);
        border.lineTo(w, inset);
        border.lineTo(w, h);
        border.lineTo(inset, h);
        // close adds the left side back to the start, so the measured length covers all four
        // sides.
        border.close();
        PathMeasure measure = new PathMeasure(border, false);
        done.reset();
        // The first progress/100 of the perimeter is copied into done, which starts with a move to
        // its first point. Example, ignoring the inset: a 100x50 px border is 300 long, and
        // progress 50 gives 150, which is the top edge (100) and the right side (50).
        measure.getSegment(0, measure.getLength() * progress / 100f, done, true);
        canvas.drawPath(done, paint);
    }
}
