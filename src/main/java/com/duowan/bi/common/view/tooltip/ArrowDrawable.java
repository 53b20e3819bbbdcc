/*
 * Drawable that fills its bounds with a solid triangle in the paint's color, used as a tooltip
 * arrow. The direction chosen at construction decides which edge holds the tip: 0 left, 1 top, 2
 * right, 3 bottom. The path is rebuilt on every bounds change and built lazily in draw if no
 * bounds change has happened yet.
 */
package com.duowan.bi.common.view.tooltip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.ColorInt;

public class ArrowDrawable extends ColorDrawable {

    /**
     * Transparent, so the drawColor call in draw leaves the canvas unchanged under the default
     * blend mode.
     */
    private final int backgroundColor = Color.TRANSPARENT;
    /**
     * Any value other than 0 to 3 matches no case, leaving the path empty so nothing is drawn.
     */
    private final int direction;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;

    ArrowDrawable(@ColorInt int color, int direction) {
        paint.setColor(color);
        this.direction = direction;
    }

    /**
     * Points use only the width and height, measured from (0,0). Example: direction 1 with 20x10
     * bounds traces (0,10) to (10,0) to (20,10) and back; an odd width such as 21 puts the tip at
     * x=10 because of integer division.
     */
    private synchronized void buildPath(Rect bounds) {
        path = new Path();
        switch (direction) {
            case 1: // tip at the top
                path.moveTo(0f, bounds.height());
                path.lineTo(bounds.width() / 2, 0f);
                path.lineTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height());
                break;
            case 3: // tip at the bottom
                path.moveTo(0f, 0f);
                path.lineTo(bounds.width() / 2, bounds.height());
                path.lineTo(bounds.width(), 0f);
                path.lineTo(0, 0f);
                break;
            case 0: // tip on the left
                path.moveTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height() / 2);
                path.lineTo(bounds.width(), 0f);
                path.lineTo(bounds.width(), bounds.height());
                break;
            case 2: // tip on the right
                path.moveTo(0f, 0f);
                path.lineTo(bounds.width(), bounds.height() / 2);
                path.lineTo(0f, bounds.height());
                path.lineTo(0f, 0f);
                break;
        }
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        // Covers a draw that comes before any bounds change.
        if (path == null) buildPath(getBounds());
        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        ColorFilter colorFilter = paint.getColorFilter();
        if (colorFilter != null) {
            return PixelFormat.TRANSLUCENT;
        }

        // The unsigned shift takes the alpha byte: 0xFF336699 gives 255 and OPAQUE, 0x00336699
        // gives 0 and TRANSPARENT, 0x80336699 gives 128 and TRANSLUCENT.
        switch (paint.getColor() >>> 24) {
            case 255:
                return PixelFormat.OPAQUE;
            case 0:
                return PixelFormat.TRANSPARENT;
        }
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps the triangle matched to the current size.
        buildPath(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        // Changes the paint's alpha, which getOpacity then reports.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColor(@ColorInt int color) {
        // Changes only the paint, not the ColorDrawable's own color.
        paint.setColor(color);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
