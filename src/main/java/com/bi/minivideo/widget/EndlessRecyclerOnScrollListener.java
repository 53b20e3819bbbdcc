/*
 * Calls onLoadMore when a RecyclerView stops scrolling near the end of its items. On each idle
 * state it finds the last visible position from the layout manager, taking the largest across
 * spans for a staggered grid, and compares it with the item count less visibleThreshold. Loading
 * fires only while enabled is true and loading is false; enabled starts false, so setEnabled(true)
 * is required, and callers set loading around their fetch so later idle events don't start another
 * load.
 */
package com.bi.minivideo.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean enabled;
    private int visibleThreshold;
    private RecyclerView.LayoutManager layoutManager;
    private boolean loading;

    public EndlessRecyclerOnScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Staggered grids report one last position per span; the largest is the last visible item,
     * e.g. {7, 9, 8} gives 9.
     */
    private int findMaxPosition(int[] positions) {
        int maxPosition = positions[0];
        for (int i = 0; i < positions.length; i++) {
            if (positions[i] > maxPosition) {
                maxPosition = positions[i];
            }
        }
        return maxPosition;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        //当停止滑动并且单独最后一个Item可见时才加载更多
        if (newState!= RecyclerView.SCROLL_STATE_IDLE){
            return;
        }

        // 计算最后可见的item position
        layoutManager = recyclerView.getLayoutManager();
        int lastVisiblePosition = 0;
        if(layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            lastVisiblePosition = manager.findLastVisibleItemPosition();
        }else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = new int[manager.getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
            lastVisiblePosition = findMaxPosition(lastPositions);
        } else {
            // Any other manager is cast to LinearLayoutManager, so the list must use a linear,
            // grid or staggered grid manager.
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            lastVisiblePosition = manager.findLastVisibleItemPosition();
        }
        int totalItemCount = layoutManager.getItemCount();

        // With 20 items and a threshold of 3, loading fires once the last visible position reaches
        // 17; with no child views it never fires.
        boolean lastSingleVisible =layoutManager.getChildCount()>0
                && lastVisiblePosition >= totalItemCount - visibleThreshold
                && totalItemCount>=layoutManager.getChildCount();

        if (lastSingleVisible && !loading && enabled) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
