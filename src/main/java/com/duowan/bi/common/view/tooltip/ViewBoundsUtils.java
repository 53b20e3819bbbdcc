/*
 * Gives a view's rectangle in screen coordinates, built from its on-screen position and its
 * measured size.
 */
package com.duowan.bi.common.view.tooltip;

import android.graphics.RectF;
import android.view.View;

/**
 * Where a view is on the screen.
 */
public class ViewBoundsUtils {

    /** The view's bounds in screen coordinates. */
    public static RectF getBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The measured size is used, so a view that has not been measured yet gets an empty
        // rectangle at its position.
        return new RectF(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }
}
