/*
 * Sets up a pull-to-refresh frame whose header is a centred text view. The header serves as both
 * the frame's header view and its UI handler, so the frame's state callbacks change its text. It
 * shows the pull prompt while the pull is short of the refresh offset and the release prompt past
 * it. It then shows the refreshing and finished texts.
 */
package com.duowan.bi.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The app's pull-to-refresh frame: a PtrFrameLayout with a text header that tells the pull state
 * (pull, release, refreshing). Callers use the PtrFrameLayout API (setPtrHandler, refreshComplete,
 * autoRefresh).
 */
public class BiPtrFrameLayout extends PtrFrameLayout {

    public BiPtrFrameLayout(Context context) {
        this(context, null);
    }

    public BiPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        HeaderView header = new HeaderView(context);
        setHeaderView(header);
        // Registering the header as a handler is what makes its text follow the pull;
        // setHeaderView alone only places it.
        addPtrUIHandler(header);
        // Times are in milliseconds: the refreshing state lasts at least 500, and closing the
        // header takes 300.
        setLoadingMinTime(500);
        setDurationToCloseHeader(300);
        // The header stays shown during the refresh. Horizontal moves don't start a pull, so
        // children that scroll sideways keep working.
        setKeepHeaderWhenRefresh(true);
        disableWhenHorizontalMove(true);
    }

    static class HeaderView extends TextView implements PtrUIHandler {

        HeaderView(Context context) {
            super(context);
            // Converts 16dp to pixels for the screen's density.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            setPadding(0, pad, 0, pad);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setTextColor(0xFF666666);
            setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setText("下拉刷新");
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            setText("下拉刷新");
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            setText("下拉刷新");
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            setText("正在刷新…");
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            setText("刷新完成");
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
            // Acts only while the user is still pulling in the prepare state; after release, the
            // refresh callbacks set the text.
            if (status != PTR_STATUS_PREPARE || !isUnderTouch) {
                return;
            }
            int offsetToRefresh = frame.getOffsetToRefresh();
            int current = indicator.getCurrentPosY();
            // Example: with a refresh offset of 120 px, a pull to 130 shows the release prompt,
            // and a pull to exactly 120 still shows the pull prompt.
            setText(current > offsetToRefresh ? "释放刷新" : "下拉刷新");
        }
    }
}
