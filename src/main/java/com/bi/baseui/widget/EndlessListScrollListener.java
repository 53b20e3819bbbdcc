/*
 * Scroll listener for a ListView that asks for more items when the user stops scrolling near the
 * end of the list. onScroll records whether the end is near, and onScrollStateChanged acts on that
 * flag once scrolling is idle. showLoadingFooter marks loading so that no second request starts.
 * Both callbacks are then forwarded to an optional wrapped listener.
 */
package com.bi.baseui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.yy.mobile.util.log.MLog;

/**
 * ListView 滑动到底自动加载更多滚动监听器
 */
public class EndlessListScrollListener implements AbsListView.OnScrollListener {

    private static final String TAG = "EndlessListScrollListener";
    private AbsListView.OnScrollListener scrollListener;
    private LoadMoreListener loadMoreListener;

    private ListView listView;
    private ViewGroup containerView;
    private View footerView;
    private StatusLayout statusLayout;

    private boolean loading;
    private int threshold;
    private boolean nearEnd;

    protected void showLoadingFooter() {
        MLog.verbose(TAG, "onLoading");
        // Set before onLoadMore is called, so a state change during the request does not start
        // another load.
        loading = true;
        if (containerView != null) {
            containerView.addView(footerView);
        }
        if (listView != null) {
            listView.addFooterView(footerView);
        }
        if (statusLayout != null) {
            statusLayout.onLoadingStart();
        }
    }

    /**
     * Example with threshold 2: for 20 items, first visible 15 and 3 visible, 18 >= 18, so nearEnd
     * is true. An empty list never counts as near the end.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //判断是否临近底部，剩余 threshold 个 Item 以内就算接近底部
        nearEnd = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - threshold);
        if (!nearEnd) {
            if (statusLayout != null) {
                statusLayout.onScrollAwayFromEnd();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading is checked only on the change to idle, not during a fling; the loading flag and
        // canLoadMore stop repeated requests.
        if (scrollState == SCROLL_STATE_IDLE) {
            // 加载中时不重复触发加载更多
            if (loadMoreListener != null && nearEnd && !loading && loadMoreListener.canLoadMore()) {
                showLoadingFooter();
                loadMoreListener.onLoadMore();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }


    public interface LoadMoreListener {
        /**
         * 加载更多数据
         */
        void onLoadMore();

        /**
         * 是否可以加载更多数据
         */
        boolean canLoadMore();
    }
}
