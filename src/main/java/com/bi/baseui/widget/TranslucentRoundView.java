/*
 * Fills the whole view with one translucent path that has a rounded rectangle cut out of it by
 * even-odd filling. Each draw works out the window from the current size, padding and ratio;
 * setSrcRatio stores the ratio and redraws. A ratio of 0 or less, the default, makes the window
 * the whole padded area.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A translucent layer laid over a player or camera view with a clear, rounded window in it. The
 * window has the source's aspect ratio (setSrcRatio, width / height) and is centred and fitted in
 * the view's area inside its padding.
 */
public class TranslucentRoundView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF window = new RectF();
    private float srcRatio;

    public TranslucentRoundView(Context context) {
        this(context, null);
    }

    public TranslucentRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x99, 0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSrcRatio(float ratio) {
        srcRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float availW = getWidth() - getPaddingRight() - left;
        float availH = getHeight() - getPaddingBottom() - top;
        // When the padding leaves no room, nothing is drawn, so a zero-sized view draws nothing.
        if (availW <= 0 || availH <= 0) {
            return;
        }
        float w = availW;
        float h = availH;
        if (srcRatio > 0) {
            // An area wider than the source keeps its height and narrows its width; otherwise it
            // keeps its width and shortens its height. Example: a 1000x1000 area with ratio 0.5625
            // gives 1 > 0.5625, so w = 562.5 and h = 1000, and the window runs from x 218.75 to
            // 781.25.
            if (availW / availH > srcRatio) {
                w = availH * srcRatio;
            } else {
                h = availW / srcRatio;
            }
        }
        window.set(left + (availW - w) / 2, top + (availH - h) / 2, left + (availW + w) / 2, top + (availH + h) / 2);
        // The corner radius is 5% of the window's shorter side, for example 28.125 for a width of
        // 562.5.
        float radius = Math.min(w, h) * 0.05f;
        path.reset();
        // Under even-odd filling, the area inside both the outer rectangle and the window is
        // covered twice and stays unfilled, which leaves the window clear.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRoundRect(window, radius, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
