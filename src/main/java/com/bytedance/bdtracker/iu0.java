package com.bytedance.bdtracker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Scroll state of a RecyclerView: a() the first and c() the last visible adapter position (-1 when
 * none), b() how far the list has scrolled vertically, in pixels.
 */
public class iu0 {

    public static int a(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int min = -1;
            for (int p : ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)) {
                if (p >= 0 && (min < 0 || p < min)) {
                    min = p;
                }
            }
            return min;
        }
        return -1;
    }

    public static int b(RecyclerView recyclerView) {
        return recyclerView.computeVerticalScrollOffset();
    }

    public static int c(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int max = -1;
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                if (p > max) {
                    max = p;
                }
            }
            return max;
        }
        return -1;
    }
}
