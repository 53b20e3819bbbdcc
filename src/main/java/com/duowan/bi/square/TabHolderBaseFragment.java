/*
 * Base for lazily loaded tab fragments that hold a BiBaseListView and forward its scroll
 * callbacks. initData installs biScrollListener on listView. That listener passes scroll-state
 * changes and positions to scrollStateListener when one is set. It also passes positions plus
 * scrollOffset to pageScrollListener when one is set.
 */
package com.duowan.bi.square;

import android.widget.AbsListView;

import androidx.viewpager.widget.PagerAdapter;

import com.duowan.bi.common.BiLazyFragment;
import com.duowan.bi.utils.ViewSlideAnimator;
import com.duowan.biger.BiBaseListView;
import com.duowan.biger.BiOnScrollListener;

public abstract class TabHolderBaseFragment<T extends PagerAdapter> extends BiLazyFragment implements ScrollListener {
    protected int scrollOffset = 0;
    protected ScrollListener pageScrollListener;

    public static class ScrollStateListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int state) {
            // When the list comes to rest, ViewSlideAnimator.showViews is called; the per-frame
            // onScroll does nothing.
            if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                ViewSlideAnimator.showViews();
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    protected ScrollStateListener scrollStateListener;
    protected BiBaseListView listView;
    @Override
    protected void initData() {
        // A subclass must assign listView before this runs, or this line throws a
        // NullPointerException.
        listView.setBiOnScrollListener(biScrollListener);
    }

    @Override
    public void onScroll2(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollOffset) {

    }

    protected BiOnScrollListener biScrollListener = new BiOnScrollListener() {
        @Override
        public void handleScrollState(AbsListView view, int scrollState) {
            if (TabHolderBaseFragment.this.scrollStateListener != null) {
                TabHolderBaseFragment.this.scrollStateListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (TabHolderBaseFragment.this.scrollStateListener != null) {
                TabHolderBaseFragment.this.scrollStateListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (TabHolderBaseFragment.this.pageScrollListener != null) {
                // Passes the scrollOffset field as it stands; nothing here updates it from the
                // scroll, so it stays 0 unless a subclass sets it.
                TabHolderBaseFragment.this.pageScrollListener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount, TabHolderBaseFragment.this.scrollOffset);
            }
        }
    };
}
