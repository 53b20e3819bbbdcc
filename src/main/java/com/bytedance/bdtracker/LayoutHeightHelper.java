/*
 * Both helpers ask the decor view for the window's visible frame. getContentHeight returns that
 * frame's height, and getBottomInset the gap between its bottom and the root view's bottom.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Measures an activity's visible content height, to follow the soft keyboard opening and closing
 * (LayoutPaddingListener).
 */
public final class LayoutHeightHelper {
    /** The content height seen at the last layout. */
    static int lastContentHeight;

    private LayoutHeightHelper() {
    }

    /** Height of the part of the window that is not covered (by the keyboard, for example). */
    static int getContentHeight(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.height();
    }

    /** How much of the bottom of the window is covered, in pixels; 0 when nothing is. */
    static int getBottomInset(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        // Example: a root view 2000 px tall with a visible bottom at 1300 px gives 700. The max
        // keeps the result from going negative.
        return Math.max(0, decor.getRootView().getHeight() - r.bottom);
    }
}
