/*
 * Moves a header view upward as the list scrolls, clamped to headerHeight minus tabHeight, and
 * drives ViewSlideAnimator from the scroll direction. bindHeaderAndTab records the header and the
 * optional tab, learns their heights after layout, and inserts an empty list header as tall as the
 * header so rows start below that height. The scroll callback set in the constructor passes each
 * event to the extra listener, updates isAtTop, then translates the header by computePinnedOffset.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.duowan.bi.utils.ViewSlideAnimator;
import com.duowan.biger.BiBaseListView;
import com.duowan.biger.BiOnScrollListener;

/**
 * 吸顶Tab ListView
 */

public class PinnedTabListView extends BiBaseListView {

    private View headerView;
    private View tabView;
    private View placeholderView;
    private AbsListView.OnScrollListener extraScrollListener;
    private int headerHeight = 0;
    private int tabHeight = 0;
    /**
     * True only when adapter position 0, which is the placeholder once it has been added, is the
     * first visible row and its top sits exactly at the list's top.
     */
    public boolean isAtTop;
//    tab是否在header下面
    private boolean tabUnderHeader = true;

    public PinnedTabListView(Context context) {
        this(context, null);
    }

    /**
     * Holds a single extra listener: a new call replaces the previous one, and null stops the
     * forwarding.
     */
    public void setExtralScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.extraScrollListener = onScrollListener;
    }

    public void setHeaderAndTab(View headerView) {
        bindHeaderAndTab(headerView, null);
    }

    public PinnedTabListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedTabListView(Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBiOnScrollListener(new BiOnScrollListener() {
            int lastFirstVisibleItem = 0;
            int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

            @Override
            public void handleScrollState(AbsListView view, int scrollState) {
                if (null != extraScrollListener)
                    extraScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (null != extraScrollListener)
                    extraScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                int top = view.getFirstVisiblePosition();
                View childView = view.getChildAt(0);
                if (childView != null) {
                    int bottom = childView.getTop();
                    isAtTop = top == 0 && bottom == 0;
                } else {
                    isAtTop = false;
                }

                if (headerView != null) {
                    // Example: headerHeight 300, tabHeight 80 and offset 120 give a translation of
                    // -120, while offset 400 is clamped to -(300 - 80) = -220. With no tab view,
                    // tabHeight stays 0 and both branches clamp at -300.
                    int offset = computePinnedOffset(view);
                    if (offset > 0) {
                        int offsetY = Math.max(-offset, tabUnderHeader ? -(headerHeight - tabHeight) : -headerHeight);
                        headerView.setTranslationY(offsetY);
                    } else {
                        headerView.setTranslationY(0);
                    }
                }

                // Position 0 being visible shows the views. Being past it, with the first item
                // either increased since the last call or scrollState reading fling, hides them.
                if (firstVisibleItem == 0) {
                    ViewSlideAnimator.showViews();
                }
                if (firstVisibleItem > 0 && (firstVisibleItem > lastFirstVisibleItem || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
                    ViewSlideAnimator.hideViews();
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    //绑定头部及Tab
    public void bindHeaderAndTab(View headerView, View tabView) {
        this.tabView = tabView;
        this.headerView = headerView;
        if (this.tabView != null) {
            // Re-reads the tab height on every layout pass and unregisters only once headerHeight
            // is known, so tabHeight follows the tab until then.
            this.tabView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tabHeight = PinnedTabListView.this.tabView.getMeasuredHeight();
                    if (headerHeight != 0)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            PinnedTabListView.this.tabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            PinnedTabListView.this.tabView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

        // Runs after layout because the measured height is 0 before then. The listener stays
        // registered for as long as the height is still 0.
        this.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = PinnedTabListView.this.headerView.getMeasuredHeight();
                if (headerHeight != 0) {
                    if (null == placeholderView) {
                        placeholderView = new View(getContext());
                        PinnedTabListView.super.addHeaderView(placeholderView);
                    }

                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
                    placeholderView.setLayoutParams(layoutParams);
                    // removeOnGlobalLayoutListener exists from API 16; older versions only have
                    // the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        PinnedTabListView.this.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    else
                        PinnedTabListView.this.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

    }

    /**
     * Estimates how far the list has scrolled. The second child's height is used as the row
     * height, headerHeight is added once position 0 is off screen, and the first child's top is
     * subtracted. Example: position 0 with top -120 gives 120, and position 2 with row height 100,
     * top -30 and headerHeight 300 gives 300 + 200 + 30 = 530. Fewer than two children gives 0.
     */
    public int computePinnedOffset(AbsListView listView) {
        View secondChild = listView.getChildAt(1);
        View firstChild = listView.getChildAt(0);
        if (secondChild != null && firstChild != null) {
            int firstTop = firstChild.getTop();
            int tabHeight = secondChild.getHeight();
            int firstItem = listView.getFirstVisiblePosition();
            return firstItem < 0 ? 0 : (firstItem >= 1 ? headerHeight : 0) + (firstItem * tabHeight - firstTop);
        } else {
            return 0;
        }
    }

}
