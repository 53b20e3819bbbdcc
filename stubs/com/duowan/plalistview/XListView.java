package com.duowan.plalistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Stand-in for the load-more list of the maker's PLA list library, which can't be had here. While
 * load-more is on, reaching the end of the list or tapping the footer calls onLoadMore once, until
 * stopLoadMore.
 */
public class XListView extends PLA_AbsListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private XListViewFooterBase footerView;

    private XListViewListener listener;

    private boolean pullLoadEnable;

    protected boolean pullLoading;

    public XListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setFooterView(XListViewFooterBase footer) {
        if (footerView != null) {
            removeFooterView(footerView);
        }
        footerView = footer;
        addFooterView(footer, null, false);
        setPullLoadEnable(pullLoadEnable);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (footerView == null) {
            return;
        }
        if (enable) {
            pullLoading = false;
            footerView.show();
            footerView.setState(XListViewFooterBase.STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerView.hide();
            footerView.setOnClickListener(null);
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            if (footerView != null) {
                footerView.setState(XListViewFooterBase.STATE_NORMAL);
            }
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || pullLoading) {
            return;
        }
        if (footerView != null && footerView.getState() == XListViewFooterBase.STATE_NO_MORE) {
            return;
        }
        pullLoading = true;
        if (footerView != null) {
            footerView.setState(XListViewFooterBase.STATE_LOADING);
        }
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
