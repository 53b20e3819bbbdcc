/*
 * Static hit tests for the touch filter, all built on isTouched: canSelect is isTouched itself,
 * and canDrag also needs the view to be unable to scroll further up.
 */
package com.bytedance.bdtracker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hit tests for TouchFilter: whether the last touch is on a view, and whether that view may be
 * dragged (it is touched and already scrolled to its top) or selected (it is touched).
 */
final class TouchHelper {
    private TouchHelper() {
    }

    static boolean isTouched(View view, MotionEvent event) {
        if (view == null || event == null || !view.isShown()) {
            return false;
        }
        // Compares raw screen coordinates with the view's screen position, so offsets and
        // scrolling of parents need no conversion.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Left and top edges count as inside, right and bottom ones do not: a view at x 100 with
        // width 50 covers 100 up to but not including 150.
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    static boolean canDrag(View view, MotionEvent event) {
        // canScrollVertically(-1) is false when the content is at its top, and that is the one
        // case where dragging is allowed.
        return isTouched(view, event) && !view.canScrollVertically(-1);
    }

    static boolean canSelect(View view, MotionEvent event) {
        return isTouched(view, event);
    }
}
