/*
 * Stand-in for the bubbleview library (com.cpiz.android.bubbleview), which can't be had here: its
 * bubble popup window (minified name d), a PopupWindow that shows a content view with its bubble
 * arrow pointing at an anchor view.
 */
package com.cpiz.android.bubbleview;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class d extends PopupWindow {

    private final BubbleStyle bubble;
    private int bubbleOffset;

    public d(View contentView, BubbleStyle bubble) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubble = bubble;
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
    }

    /** Whether a touch outside the bubble closes it. */
    public void a(boolean cancelOnTouchOutside) {
        setOutsideTouchable(cancelOnTouchOutside);
        setFocusable(cancelOnTouchOutside);
    }

    /** The distance in pixels between the bubble and the anchor's edge. */
    public void setBubbleOffset(int offset) {
        bubbleOffset = offset;
    }

    public void showAnchored(View anchor, BubbleStyle.ArrowDirection direction, int margin) {
        a(anchor, direction, margin);
    }

    /**
     * Shows the bubble beside anchor, on the side opposite to the arrow direction, shifted by
     * margin pixels along the anchor.
     */
    public void a(View anchor, BubbleStyle.ArrowDirection direction, int margin) {
        if (bubble != null) {
            bubble.setArrowDirection(direction);
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int x;
        int y;
        switch (direction) {
            case Down:
                x = loc[0] + anchor.getWidth() / 2 - w / 2 + margin;
                y = loc[1] - h - bubbleOffset;
                break;
            case Left:
                x = loc[0] + anchor.getWidth() + bubbleOffset;
                y = loc[1] + anchor.getHeight() / 2 - h / 2 + margin;
                break;
            case Right:
                x = loc[0] - w - bubbleOffset;
                y = loc[1] + anchor.getHeight() / 2 - h / 2 + margin;
                break;
            default:
                x = loc[0] + anchor.getWidth() / 2 - w / 2 + margin;
                y = loc[1] + anchor.getHeight() + bubbleOffset;
                break;
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
