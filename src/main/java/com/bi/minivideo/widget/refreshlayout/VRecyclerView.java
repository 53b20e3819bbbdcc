/*
 * A RecyclerView with three optional listeners. Two receive fully and partly visible position
 * ranges, sent when scrolling rests or after scrollToPosition(0). The third receives an alpha of 0
 * to 255 that grows with vertical scroll distance up to a threshold the listener supplies. A
 * GestureDetector narrows interception to mostly vertical drags. scrolledDistance sums onScrolled
 * deltas and is reset only by scrollToPosition(0).
 */
package com.bi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VRecyclerView extends RecyclerView {

    /**
     * Running total of dy since creation or the last scrollToPosition(0); it is used only to
     * derive the alpha.
     */
    private int scrolledDistance = 0;
    private GestureDetector gestureDetector;

    private ScrollCompleteListener completeListener;
    private ScrollPositionListener positionListener;
    private ScrollAlphaListener alphaListener;

    public interface ScrollCompleteListener {
        void onCompletelyVisiblePositions(int start, int end);
    }

    public interface ScrollPositionListener {
        void onVisiblePositions(int start, int end);
    }

    /**
     * getScrollThreshold is read on every onScrolled call. With a threshold of 0 or less, any
     * positive distance falls through to 255, so the ramp never divides by zero.
     */
    public interface ScrollAlphaListener {
        void onAlphaChanged(int alpha);

        int getScrollThreshold();
    }

    public VRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * onScroll returns true only when the latest move covers more vertical than horizontal travel.
     * The other callbacks keep SimpleOnGestureListener defaults, which return false, so the
     * detector reports false for down and tap events.
     */
    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return Math.abs(distanceY) > Math.abs(distanceX);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The detector sees every event, so with && only mostly vertical drags that super also
        // wants are intercepted. It stops horizontal drags from being taken from a parent.
        boolean vertical = gestureDetector.onTouchEvent(e);
        // Because the detector reports false on the down event, a drag can be intercepted only on
        // later move events that it sees as vertical.
        return super.onInterceptTouchEvent(e) && vertical;
    }

    /**
     * Only a jump to the top resets the distance and reports positions at once.
     * super.scrollToPosition only requests a layout, so the ranges read here can still describe
     * the layout from before the jump.
     */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if (position == 0) {
            scrolledDistance = 0;
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    /**
     * Fully visible counterpart of getScrollPosition; non-grid, non-staggered managers are cast to
     * LinearLayoutManager.
     */
    private void getScrollCompletePosition() {
        if (completeListener != null) {
            int into1, into2;
            if (getLayoutManager() instanceof GridLayoutManager) {
                into1 = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                into2 = ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int[] into = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPositions(into);
                int[] into22 = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPositions(into22);

                into1 = findMinimum(into);
                into2 = findMaximum(into22);
            } else {
                into1 = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                into2 = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            }

            if (completeListener != null) {
                completeListener.onCompletelyVisiblePositions(into1, into2);
            }
        }
    }

    private void getScrollPosition() {
        // Runs if either listener is set, since the alpha listener also depends on the first
        // visible position.
        if (positionListener != null || alphaListener != null) {
            int into1, into2;
            if (getLayoutManager() instanceof GridLayoutManager) {
                into1 = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                into2 = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int[] into = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(into);
                int[] into22 = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findLastVisibleItemPositions(into22);

                into1 = findMinimum(into);
                into2 = findMaximum(into22);
            } else {
                into1 = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                into2 = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            }

            if (positionListener != null) {
                positionListener.onVisiblePositions(into1, into2);
            }
            // With item 0 at least partly on screen, alpha is forced to 0 whatever
            // scrolledDistance says. e.g. 30 px down with threshold 100, onScrolled gave 76, and
            // this resets it to 0 once scrolling rests.
            if (into1 == 0 && alphaListener != null) {
                alphaListener.onAlphaChanged(0);
            }
        }
    }

    /**
     * Smallest span entry, e.g. [3, 1] gives 1; into[0] must exist.
     */
    private int findMinimum(int[] into) {
        int min = into[0];
        for (int value : into) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Largest span entry, e.g. [3, 6] gives 6; into[0] must exist.
     */
    private int findMaximum(int[] into) {
        int max = into[0];
        for (int value : into) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public void setScrollCompletePositionListener(ScrollCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setScrollPositionListener(ScrollPositionListener scrollPositionListener) {
        this.positionListener = scrollPositionListener;
    }

    /**
     * Null stops both the alpha ramp and the distance accumulation in onScrolled.
     */
    public void setScrollAlphaChangeListener(ScrollAlphaListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // 0 is SCROLL_STATE_IDLE, so range reports fire once per stop, complete positions first.
        if (state == 0) {
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // scrolledDistance is not updated while no alpha listener is set, so any distance scrolled
        // in that time is never counted.
        if (alphaListener == null) {
            return;
        }
        int toolbarHeight = alphaListener.getScrollThreshold();
        scrolledDistance += dy;
        // At or above the top alpha is 0; past the threshold it stays 255.
        if (scrolledDistance <= 0) {
            alphaListener.onAlphaChanged(0);
        } else if (scrolledDistance <= toolbarHeight && scrolledDistance > 0) {
            // Linear ramp: threshold 200 and distance 50 give 50 / 200 * 255 = 63.75, which the
            // int cast truncates to 63.
            float alpha = (float) scrolledDistance / (float) toolbarHeight * 255;
            alphaListener.onAlphaChanged((int) alpha);
        } else {
            alphaListener.onAlphaChanged(255);
        }
    }

}
