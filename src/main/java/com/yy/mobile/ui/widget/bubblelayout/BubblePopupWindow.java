/*
 * PopupWindow sized to its content; show drops it below an anchor, and the measure getters
 * remeasure the content at its natural size on every call so subclasses can offset it.
 */
package com.yy.mobile.ui.widget.bubblelayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A wrap-content popup (a tip bubble) shown next to an anchor view. Subclasses choose where by
 * overriding show; the measured size of the content helps them place it.
 */
public class BubblePopupWindow extends PopupWindow {

    protected final Context context;

    public BubblePopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        setOutsideTouchable(true);
    }

    /** Shows the bubble below the anchor, aligned by gravity. */
    public void show(View anchor, int gravity) {
        // The four-argument showAsDropDown needs API 19 or later.
        showAsDropDown(anchor, 0, 0, gravity);
    }

    /** The content's width when laid out at its own size; 0 without content. */
    public int getMeasuredWidth() {
        View content = measureContent();
        return content == null ? 0 : content.getMeasuredWidth();
    }

    /** The content's height when laid out at its own size; 0 without content. */
    public int getMeasureHeight() {
        View content = measureContent();
        return content == null ? 0 : content.getMeasuredHeight();
    }

    /**
     * Returns the content view after measuring it, or null when none is set.
     */
    private View measureContent() {
        View content = getContentView();
        if (content != null) {
            // UNSPECIFIED lets the content choose its own size, unbounded by any parent.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(unspecified, unspecified);
        }
        return content;
    }
}
