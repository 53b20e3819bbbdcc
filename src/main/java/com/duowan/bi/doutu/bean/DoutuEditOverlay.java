/*
 * Base for things laid over an image being edited. Each holds a box in image pixels that callers
 * move with moveBy and hit-test with contains, and each subclass draws itself inside that box.
 */
package com.duowan.bi.doutu.bean;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Something placed over an image being edited: it has a box in the image's pixels, draws itself
 * into a canvas and carries corner handles of getIconSize pixels.
 */
public abstract class DoutuEditOverlay {

    private static final float ICON_SIZE_DP = 24f;

    /**
     * Shared by subclasses and returned as-is by getBounds, so changes made through either reach
     * the overlay.
     */
    protected final Rect bounds = new Rect();

    protected DoutuEditOverlay(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    /** The size of a corner handle in pixels. */
    public static int getIconSize(Resources resources) {
        // Adding 0.5 before the cast rounds to the nearest pixel; e.g. at density 1.5 it gives 36.
        return (int) (ICON_SIZE_DP * resources.getDisplayMetrics().density + 0.5f);
    }

    public Rect getBounds() {
        return bounds;
    }

    public void moveBy(int dx, int dy) {
        bounds.offset(dx, dy);
    }

    public boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }

    public abstract void draw(Canvas canvas);
}
