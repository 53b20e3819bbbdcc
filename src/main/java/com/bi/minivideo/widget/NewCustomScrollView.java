/*
 * Tracks the vertical direction of each drag in dispatchTouchEvent, before the normal ScrollView
 * dispatch runs, and then uses that direction in onInterceptTouchEvent to decide whether to take
 * the gesture from its child. Dispatch runs interception from inside super.dispatchTouchEvent, so
 * interception sees the direction of the current event. Dragging down while scrolled to the top,
 * or up while scrolled to the bottom, returns false so the ScrollView does not claim the gesture.
 * In other cases the ScrollView's own interception decides, and scrollPos changes only the case of
 * dragging down at the bottom.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class NewCustomScrollView extends ScrollView implements Marker {

    /**
     * Y of the last point that counted as a move; it is set on ACTION_DOWN and cleared to 0 on UP
     * or CANCEL.
     */
    private float lastTouchY = 0;
    /**
     * Minimum vertical travel in pixels before a move counts as a direction change, scaled for the
     * screen density.
     */
    private float touchSlop = 0;

    public enum SCROLL_POS {
        TOP, MID, BOTTOM
    }
    /**
     * Position hint read only by onInterceptTouchEvent; only the BOTTOM-edge, drag-down case
     * behaves differently for TOP.
     */
    SCROLL_POS scrollPos = SCROLL_POS.TOP;

    public enum SCROLL_DIR {
        NOT, DOWN, UP
    }
    /**
     * Direction of the most recent move that passed the slop; NOT means no drag is in progress or
     * the last move was too small.
     */
    SCROLL_DIR scrollDir = SCROLL_DIR.NOT;

    public enum SUBSCRIBE {
        DEFAULT, NOT, YES
    }

    public NewCustomScrollView(Context context) {
        super(context);
        initTouchSlop();
    }

    public NewCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private boolean isAtBottom() {
        // True when scrollY plus the padded inner height equals the first child's height; for
        // example, height 1000 with no padding, child 1500 and scrollY 500 gives 1500, which is
        // the bottom.
        return getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight();
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    private void resetScrollState() {
        lastTouchY = 0;
        scrollDir = SCROLL_DIR.NOT;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY moves only when the slop is passed, so small steps add up: with a
                // slop of 8, going from 100 to 105 gives NOT, and then going to 110 gives DOWN.
                if (Math.abs(y - lastTouchY) >= touchSlop) {
                    // A larger y means the finger moved down the screen, which pulls the content
                    // toward its top.
                    if (y >= lastTouchY) {
                        scrollDir = SCROLL_DIR.DOWN;
                    }
                    else if (y < lastTouchY){
                        scrollDir = SCROLL_DIR.UP;
                    }
                    lastTouchY = y;
                }
                else {
                    // A move smaller than the slop clears the direction, so a pause during a drag
                    // lets the ScrollView's default interception decide again.
                    scrollDir = SCROLL_DIR.NOT;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The state is cleared before super dispatch, so interception for the final event
                // sees NOT and defers to the default.
                resetScrollState();
                break;
            case MotionEvent.ACTION_UP:
                resetScrollState();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // At the top, a downward drag cannot scroll this view any further, so it is never
        // intercepted.
        if (scrollDir == SCROLL_DIR.DOWN) {
            if (isAtTop()) {
                switch (scrollPos) {
                    case TOP:
                        return false;
                    case MID:
                        return false;
                    case BOTTOM:
                        return false;
                }
            }

            // At the bottom, a downward drag is handed to the default interception only when
            // scrollPos is TOP.
            if (isAtBottom()) {
                switch (scrollPos) {
                    case TOP:
                        return super.onInterceptTouchEvent(ev);
                    case MID:
                        return false;
                    case BOTTOM:
                        return false;
                }
            }

            return super.onInterceptTouchEvent(ev);
        }
        else if (scrollDir == SCROLL_DIR.UP) {
            // At the top, an upward drag can still scroll this view, so the default interception
            // decides for every scrollPos.
            if (isAtTop()) {
                switch (scrollPos) {
                    case TOP:
                        return super.onInterceptTouchEvent(ev);
                    case MID:
                        return super.onInterceptTouchEvent(ev);
                    case BOTTOM:
                        return super.onInterceptTouchEvent(ev);
                }
            }

            // At the bottom, an upward drag cannot scroll any further, so it is never intercepted.
            if (isAtBottom()) {
                switch (scrollPos) {
                    case TOP:
                        return false;
                    case MID:
                        return false;
                    case BOTTOM:
                        return false;
                }
            }

            return super.onInterceptTouchEvent(ev);
        }
        else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
