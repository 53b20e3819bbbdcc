/*
 * Same lookup as RecyclerViewScrollUtils, but a null list is accepted: null fails both instanceof
 * tests and falls through to -1.
 */
package com.bytedance.bdtracker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Visible range of a RecyclerView: firstVisiblePosition() the first and lastVisiblePosition() the last visible adapter position, -1
 * when there is no layout manager or no visible item.
 */
public class RecyclerViewVisibleRange {

    public static int firstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch.
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] first = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null);
            int min = -1;
            for (int p : first) {
                // Takes the smallest non-negative position across spans; for example, [-1, 12, 10]
                // gives 10, and all-negative spans give -1.
                if (p >= 0 && (min < 0 || p < min)) min = p;
            }
            return min;
        }
        return -1;
    }

    public static int lastVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            int max = -1;
            for (int p : last) {
                // Takes the largest position across spans; for example, [20, -1, 18] gives 20.
                if (p > max) max = p;
            }
            return max;
        }
        return -1;
    }
}
