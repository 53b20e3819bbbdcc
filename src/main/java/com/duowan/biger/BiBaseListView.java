/*
 * A ListView with paged loading. An attached BiOnScrollListener watches scroll-state changes and
 * calls the OnLoadMoreListener once the last visible row comes within loadMoreOffset of the end.
 * Callers run the cycle with startLoading, then finishLoading, showError or showContent. Each of
 * these updates the listener's loading flags and mirrors the state to an optional
 * FooterStateListener. The offset is kept here and pushed to whichever scroll listener is
 * attached, so it survives swapping listeners.
 */
package com.duowan.biger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class BiBaseListView extends ListView {
    protected FooterStateListener dataLoadDisplayer;
    protected OnLoadMoreListener loadMoreListener;
    private BiOnScrollListener scrollListener;
    /**
     * Rows from the end at which loading starts; pushed to the scroll listener, replacing that
     * listener's own default of 1.
     */
    private int loadMoreOffset = 3;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface FooterStateListener {
        void showContent();

        void showError(String message);

        void showLoading();

        void hideLoading();
    }


    public BiBaseListView(Context context) {
        this(context, null);
    }

    public BiBaseListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiBaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Over-scroll is turned off only on API 21 and 22; API 23 and later keep the default
        // behavior.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                setOverScrollMode(OVER_SCROLL_NEVER);
            }
        }
    }

    private void attachScrollListener() {

        // The listener reads the load-more callback back through this view, so it must know the
        // view before scroll events arrive.
        scrollListener.setListView(this);
        setOnScrollListener(scrollListener);
    }

    private BiOnScrollListener createScrollListener() {

        return new BiOnScrollListener() {
            @Override
            public void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void handleScrollState(AbsListView view, int scrollState) {
            }
        };
    }

    public void finishLoading() {
        if (scrollListener != null) {
            scrollListener.finishLoading();
        }
        if (dataLoadDisplayer != null) {
            dataLoadDisplayer.hideLoading();
        }
    }

    public int getCurrScrollY() {
        return computeVerticalScrollOffset();
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return loadMoreListener;
    }

    public void setBiOnScrollListener(BiOnScrollListener scrollListener) {

        this.scrollListener = scrollListener;

        if (this.scrollListener != null) {
            // Keeps the view's offset in force over the default in the supplied listener.
            this.scrollListener.setLoadMoreOffset(loadMoreOffset);
        }

        attachScrollListener();
    }

    public void setDataLoadDisplayer(FooterStateListener progressView) {
        this.dataLoadDisplayer = progressView;
    }

    public void setLoadMoreOffset(int offset) {
        this.loadMoreOffset = offset;
        if (scrollListener != null) {
            scrollListener.setLoadMoreOffset(loadMoreOffset);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {

        this.loadMoreListener = loadMoreListener;

        // Created lazily so load-more works without a caller-supplied listener; its hooks do
        // nothing, because the trigger logic lives in BiOnScrollListener itself.
        if (scrollListener == null) {

            scrollListener = createScrollListener();

            attachScrollListener();

        }

        // Reapplied even when a listener already existed. The new callback needs no re-attach,
        // because the listener fetches it from this view on each scroll-state change.
        scrollListener.setLoadMoreOffset(loadMoreOffset);

    }

    public void showContent() {
        if (scrollListener != null) {
            // Turns load-more off until startLoading or finishLoading sets canLoadMore again.
            scrollListener.stopLoadMore();
        }
        if (dataLoadDisplayer != null) {
            dataLoadDisplayer.showContent();
        }
    }

    public void showError(String message) {
        if (scrollListener != null) {
            // Clears the loading flag while load-more stays allowed, so the next scroll-state
            // change near the end retries.
            scrollListener.finishLoading();
        }
        if (dataLoadDisplayer != null) {
            dataLoadDisplayer.showError(message);
        }
    }

    public void startLoading() {
        if (scrollListener != null) {
            // Setting loading to true blocks repeat triggers while this page is being fetched.
            scrollListener.startLoading();
        }
        if (dataLoadDisplayer != null) {
            dataLoadDisplayer.showLoading();
        }
    }
}
