/*
 * Widens an ImageSpan by a left and right margin. For ALIGN_CENTER it draws the drawable itself
 * centred between the line's top and bottom, while other alignments shift ImageSpan's own drawing
 * right by the left margin.
 */
package com.yy.mobile.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan with space on its left and right; alignment 2 centres the image on the text line,
 * the others act as in ImageSpan.
 */
public class CustomImageSpan extends ImageSpan {

    public static final int ALIGN_CENTER = 2;

    private final int alignment;
    private final int marginLeft;
    private final int marginRight;

    public CustomImageSpan(Drawable drawable, int verticalAlignment, float marginLeft, float marginRight) {
        // The superclass gets ALIGN_BOTTOM in the centre case; the requested value is kept in
        // alignment for draw.
        super(drawable, verticalAlignment == ALIGN_CENTER ? ALIGN_BOTTOM : verticalAlignment);
        this.alignment = verticalAlignment;
        this.marginLeft = Math.round(marginLeft);
        // Margins are rounded, so 2.5 becomes 3.
        this.marginRight = Math.round(marginRight);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // A 40-pixel-wide drawable with margins 4 and 6 takes 50 pixels.
        return marginLeft + super.getSize(paint, text, start, end, fm) + marginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (alignment != ALIGN_CENTER) {
            super.draw(canvas, text, start, end, x + marginLeft, top, y, bottom, paint);
            return;
        }
        Drawable d = getDrawable();
        canvas.save();
        // A line from top 0 to bottom 60 with a 40-pixel-high drawable puts it at y 10.
        int transY = top + (bottom - top - d.getBounds().height()) / 2;
        canvas.translate(x + marginLeft, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
