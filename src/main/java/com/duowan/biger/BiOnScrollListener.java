/*
 * Decides when a BiBaseListView should load more rows. Raw scroll events go to the abstract
 * handleScroll and handleScrollState hooks. On each scroll-state change it also checks the list's
 * adapter. If it is not already loading and load-more is still allowed, it calls the view's
 * OnLoadMoreListener once the last visible position is within loadMoreOffset of the item count.
 * The loading and canLoadMore flags are set through the owning view's startLoading, finishLoading,
 * showError and showContent.
 */
package com.duowan.biger;

import android.widget.AbsListView;
import android.widget.ListAdapter;

public abstract class BiOnScrollListener implements AbsListView.OnScrollListener {


    public enum ScrollState {
        TOUCH_SCROLL,
        FLING,
        IDLE
    }

    private boolean loading = false;
    private boolean canLoadMore = true;
    /**
     * Default used until the owning view pushes its own offset.
     */
    private int loadMoreOffset = 1;
    private BiBaseListView listView;

    public BiOnScrollListener() {

    }

    private BiBaseListView.OnLoadMoreListener getLoadMoreListener() {
        if (listView != null) {
            // Fetched on each call rather than cached, so a callback replaced on the view takes
            // effect at once.
            return listView.getOnLoadMoreListener();
        }
        return null;
    }

    private int getLoadMoreOffset() {
        return loadMoreOffset;
    }

    public void setLoadMoreOffset(int offset) {
        this.loadMoreOffset = offset;
    }

    private void setScrollState(ScrollState newState) {

    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    public void finishLoading() {
        setCanLoadMore(true);
        setLoading(false);
    }

    public void startLoading() {
        setCanLoadMore(true);
        setLoading(true);
    }

    public void stopLoadMore() {
        setCanLoadMore(false);
        setLoading(false);
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        // The load-more check is not done on every scroll frame; it runs only when the scroll
        // state changes.
        handleScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

    }

    public abstract void handleScrollState(AbsListView view, int scrollState);

    public abstract void handleScroll(
            AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount);

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int newState) {

        handleScrollState(absListView, newState);

        switch (newState) {
            case SCROLL_STATE_FLING:
                setScrollState(ScrollState.FLING);
                break;
            case SCROLL_STATE_IDLE:
                setScrollState(ScrollState.IDLE);
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                setScrollState(ScrollState.TOUCH_SCROLL);
                break;
        }
        BiBaseListView.OnLoadMoreListener loadMoreListener = getLoadMoreListener();
        if (loadMoreListener != null) {
            // Runs for every new state, so a fling that starts near the end can trigger before the
            // list settles.
            triggerLoadMore(absListView.getLastVisiblePosition(), loadMoreListener);
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setListView(BiBaseListView listView) {

        this.listView = listView;
    }

    private void triggerLoadMore(int lastVisiblePosition, BiBaseListView.OnLoadMoreListener loadMoreListener) {

        // listView must already be set; the owning view's attach step does that before registering
        // this listener.
        ListAdapter adapter = this.listView.getAdapter();
        if (adapter != null) {
            int totalItemCount = adapter.getCount();
            boolean loading = isLoading();
            boolean canLoadMore = canLoadMore();
            // Example: with 20 items and offset 3, it fires once the last visible position reaches
            // 17. A true loading flag or a false canLoadMore suppresses it. Nothing here sets
            // loading, so unless the callback leads to startLoading, a later state change near the
            // end fires again.
            if (!loading && canLoadMore && lastVisiblePosition >= (totalItemCount - getLoadMoreOffset())) {
                loadMoreListener.onLoadMore();
            }

        }

    }

}
