/*
 * Stand-in for the SmartRefreshLayout v1 library (com.scwang.smartrefresh), which can't be had
 * here: a small working pull-to-refresh / pull-to-load layout with the members the app uses.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view, a header above it and a footer below it. Pulling the content down
 * while it is at its top (or up while at its bottom) moves it by half the finger distance; a
 * release past the header (footer) height starts a refresh (load), anything less springs back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private float downY;
    private int offset;
    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel setState(RefreshState newState) {
            notifyState(newState);
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(content != null ? content.getMeasuredHeight() : height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, offset, width, offset + content.getMeasuredHeight());
        }
        if (header != null) {
            View v = header.getView();
            v.layout(0, offset - v.getMeasuredHeight(), width, offset);
        }
        if (footer != null) {
            View v = footer.getView();
            v.layout(0, height + offset, width, height + offset + v.getMeasuredHeight());
        }
        if (changed) {
            if (header != null) {
                int h = header.getView().getMeasuredHeight();
                header.onInitialized(kernel, h, (int) (h * MAX_DRAG_RATE));
            }
            if (footer != null) {
                int h = footer.getView().getMeasuredHeight();
                footer.onInitialized(kernel, h, (int) (h * MAX_DRAG_RATE));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isIdle()) {
            float dy = ev.getY() - downY;
            return (dy > 0 && canPullDown()) || (dy < 0 && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo((int) ((ev.getY() - downY) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean isIdle() {
        return state == RefreshState.None;
    }

    private boolean canPullDown() {
        return enableRefresh && header != null && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return enableLoadMore && !noMoreData && footer != null && (content == null || !content.canScrollVertically(1));
    }

    /**
     * The offset is set at once and the layout redone, with no animation; the library animates its
     * spinner as it moves.
     */
    private void moveTo(int newOffset) {
        if (newOffset > 0 && header != null) {
            int h = header.getView().getMeasuredHeight();
            int max = (int) (h * MAX_DRAG_RATE);
            offset = Math.min(newOffset, max);
            header.onPulling(h == 0 ? 0 : offset / (float) h, offset, h, max);
            notifyState(offset >= h ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (newOffset < 0 && footer != null) {
            int h = footer.getView().getMeasuredHeight();
            int max = (int) (h * MAX_DRAG_RATE);
            offset = Math.max(newOffset, -max);
            footer.onPullingUp(h == 0 ? 0 : -offset / (float) h, -offset, h, max);
            notifyState(-offset >= h ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
        } else {
            offset = 0;
        }
        requestLayout();
    }

    /**
     * Springing back is instant here: offset drops straight to 0, where the library animates the
     * content back.
     */
    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoad();
        } else {
            if (offset > 0 && header != null) {
                int h = header.getView().getMeasuredHeight();
                header.onReleasing(0, 0, h, (int) (h * MAX_DRAG_RATE));
            } else if (offset < 0 && footer != null) {
                int h = footer.getView().getMeasuredHeight();
                footer.onPullReleasing(0, 0, h, (int) (h * MAX_DRAG_RATE));
            }
            offset = 0;
            notifyState(RefreshState.None);
            requestLayout();
        }
    }

    /**
     * Places the content at exactly the header height in one step; the library animates it there
     * before refreshing.
     */
    private void startRefresh() {
        int h = header.getView().getMeasuredHeight();
        int max = (int) (h * MAX_DRAG_RATE);
        offset = h;
        notifyState(RefreshState.RefreshReleased);
        header.onReleased(this, h, max);
        header.onStartAnimator(this, h, max);
        notifyState(RefreshState.Refreshing);
        requestLayout();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoad() {
        int h = footer.getView().getMeasuredHeight();
        int max = (int) (h * MAX_DRAG_RATE);
        offset = -h;
        notifyState(RefreshState.LoadReleased);
        footer.onReleased(this, h, max);
        footer.onStartAnimator(this, h, max);
        notifyState(RefreshState.Loading);
        requestLayout();
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void notifyState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    private void finish(RefreshInternal part, RefreshState finishState, boolean success) {
        notifyState(finishState);
        int delay = part.onFinish(this, success);
        // After the delay the content jumps back to its rest place, where the library closes it
        // with an animation.
        postDelayed(() -> {
            offset = 0;
            notifyState(RefreshState.None);
            requestLayout();
        }, Math.max(delay, 0));
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        addView(newHeader.getView());
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        addView(newFooter.getView());
        newFooter.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Starts a refresh as if the user had pulled; false when one cannot start now. */
    @Override
    public boolean autoRefresh() {
        if (!isIdle() || header == null || !enableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    /** Starts a refresh after delayed milliseconds, as if the user had pulled. */
    public boolean autoRefresh(int delayed) {
        if (!isIdle() || header == null || !enableRefresh) {
            return false;
        }
        postDelayed(this::autoRefresh, delayed);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing && header != null) {
            finish(header, RefreshState.RefreshFinish, success);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading && footer != null) {
            finish(footer, RefreshState.LoadFinish, success);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean value) {
        noMoreData = value;
        if (footer != null) {
            footer.setNoMoreData(value);
        }
        return this;
    }
}
