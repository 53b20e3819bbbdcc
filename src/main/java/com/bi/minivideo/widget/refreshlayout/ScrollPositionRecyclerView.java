/*
 * A RecyclerView that reports on-screen adapter position ranges to two optional listeners whenever
 * scrolling comes to rest: one for fully visible items and one for partly visible items. Both
 * reports read the layout manager. Grid and linear managers give a first and a last position
 * directly, while staggered grids give one value per span, reduced with findMinimum and
 * findMaximum. Each listener is a plain field that its setter replaces.
 */
package com.bi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ScrollPositionRecyclerView extends RecyclerView {

    /**
     * Receives fully visible first and last positions; null disables that report.
     */
    private ScrollCompleteListener scrollCompleteListener;

    public interface ScrollCompleteListener {
        void onCompletelyVisiblePositions(int start,int end);
    }

    /**
     * Receives partly visible first and last positions; null disables that report.
     */
    private ScrollPositionListener scrollPositionListener;

    public interface ScrollPositionListener {
        void onVisiblePositions(int start,int end);
    }
    public ScrollPositionRecyclerView(Context context) {
        super(context);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    /**
     * Does nothing without a complete listener. When no item is fully visible the layout manager
     * gives -1 (RecyclerView.NO_POSITION), and that value is passed on unchanged.
     */
    private void getScrollCompletePosition() {
        if (this.scrollCompleteListener != null) {
            int start, last;
            if (getLayoutManager() instanceof GridLayoutManager) {
                start = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                last = ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Sized to the span count because the staggered manager writes one position per
                // span into the array.
                int[] into = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPositions(into);
                int[] into2 = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPositions(into2);

                // Staggered grids give one position per span; the first array is reduced to its
                // smallest value and the last array to its largest.
                start = findMinimum(into);
                last = findMaximum(into2);
            } else {
                // GridLayoutManager is checked first, so this cast assumes every remaining manager
                // is a LinearLayoutManager.
                start = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                last = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            }

            if (this.scrollCompleteListener != null) {
                // Only the last position is logged; the listener gets both.
                Log.i("scrollPositionListener", "scrollPositionListener" + last);
                this.scrollCompleteListener.onCompletelyVisiblePositions(start,last);
            }
        }
    }

    /**
     * Smallest entry across spans, e.g. [4, 2, 5] gives 2. The array must hold at least one
     * element, since into[0] seeds the scan.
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
     * Largest entry across spans, e.g. [7, 9, 8] gives 9, the furthest item shown in any column.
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

    public void setScrollCompletePositionListener(ScrollCompleteListener scrollCompleteListener) {
        this.scrollCompleteListener = scrollCompleteListener;
    }

    public void setScrollPositionListener(ScrollPositionListener scrollPositionListener) {
        this.scrollPositionListener = scrollPositionListener;
    }

    /**
     * Same branch structure as getScrollCompletePosition, but it counts items that are only partly
     * on screen too.
     */
    private void getScrollPosition() {
        if (this.scrollPositionListener != null) {
            int start,last;
            if (getLayoutManager() instanceof GridLayoutManager) {
                start = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                last = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int[] into = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(into);
                int[] into2 = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findLastVisibleItemPositions(into2);

                start = findMinimum(into);
                last = findMaximum(into2);
            } else {
                start = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            }

            if (this.scrollPositionListener != null) {
                Log.i("scrollPositionListener", "scrollPositionListener" + last);
                this.scrollPositionListener.onVisiblePositions(start,last);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // 0 is SCROLL_STATE_IDLE, so both reports fire once after a drag or fling stops, never
        // during motion, with complete positions sent before visible ones.
        if (state == 0) {
            getScrollCompletePosition();
            getScrollPosition();
        }
    }
}
