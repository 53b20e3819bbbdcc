/*
 * ScrollView that blocks parent interception on touch-down. On a mostly vertical move it frees the
 * parent only when it is already scrolled to the edge the finger is pushing toward. Edge checks
 * use canScrollVertically on API 14 and up and raw scroll values below that.
 */
package com.dralavo.widget.vertical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView implements VerticalScrollable {
    private float lastX;
    private float lastY;

    public VerticalScrollView(Context context) {
        this(context, null);
    }

    public VerticalScrollView(final Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public VerticalScrollView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * canScrollVertically(1) asks whether content can still scroll downward. The fallback compares
     * scrollY plus height with the scroll range. Example: scrollY 800, height 1000 and range 1800
     * give 1800, which is not below 1800, so it counts as the bottom.
     */
    public boolean isAtBottom() {
        final int sdkInt=android.os.Build.VERSION.SDK_INT;
        if (sdkInt >= 14) {
            return !canScrollVertically(1);
        } else {
            return getScrollY() + getHeight() < computeVerticalScrollRange() ? false : true;
        }
    }

    /**
     * canScrollVertically(-1) checks for room above; the fallback treats any scrollY of 0 or less
     * as the top.
     */
    @SuppressLint("NewApi")
    public boolean isAtTop() {
        final int sdkInt=android.os.Build.VERSION.SDK_INT;
        if (sdkInt >= 14) {
            return !canScrollVertically(-1);
        } else {
            return getScrollY() > 0 ? false : true;
        }

    }
    @SuppressLint("ClickableViewAccessibility")

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action=event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:{
                float x=event.getX();
                float y=event.getY();

                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                boolean allow=true;

                float x=event.getX();
                float y=event.getY();
                // Deltas come from the ACTION_DOWN point, not the previous move, so the direction
                // reflects the whole drag so far.
                float deltX=x-lastX;
                float deltY=y-lastY;
                if (Math.abs(deltY) > Math.abs(deltX)) {
                    if (deltY > 0) {
                        allow=isAtTop();
                    } else {
                        allow= isAtBottom();
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(!allow);
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
