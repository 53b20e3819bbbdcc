/*
 * Reads visible positions from the RecyclerView's layout manager and handles linear managers
 * (including grid, which extends the linear one) and staggered ones; any other manager gives -1.
 * The list must not be null, because nothing here checks it.
 */
package com.bytedance.bdtracker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Scroll state of a RecyclerView: findFirstVisiblePosition() the first and findLastVisiblePosition() the last visible adapter position (-1 when
 * none), getVerticalScrollOffset() how far the list has scrolled vertically, in pixels.
 */
public class RecyclerViewScrollUtils {

    public static int findFirstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int min = -1;
            // With null, the manager allocates one slot per span; a span with nothing visible
            // reports a negative value, which is skipped, so spans [-1, 4, 3] give 3.
            for (int p : ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)) {
                if (p >= 0 && (min < 0 || p < min)) {
                    min = p;
                }
            }
            return min;
        }
        return -1;
    }

    public static int getVerticalScrollOffset(RecyclerView recyclerView) {
        // The offset comes from the layout manager through RecyclerView.
        return recyclerView.computeVerticalScrollOffset();
    }

    public static int findLastVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int max = -1;
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                // Negative entries never exceed the starting -1, so spans [7, -1, 9] give 9 and
                // all-empty spans give -1.
                if (p > max) {
                    max = p;
                }
            }
            return max;
        }
        return -1;
    }
}
