/*
 * Extends ViewPager with a switch that can turn paging off, and forces its height to the content
 * area minus fixed navigation heights. When canScroll is false, interception, touch handling and
 * scrollTo all do nothing. Exceptions thrown by the ViewPager's touch code are logged, and the
 * event is then treated as not handled. The height is computed during onMeasure and kept once it
 * is positive.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

public class ScrollerViewPage extends ViewPager {
    /**
     * Shared by onInterceptTouchEvent, onTouchEvent and scrollTo.
     */
    private boolean canScroll = true;

    /**
     * Cached forced height; a value of 0 or less means it has not yet been computed and is tried
     * again on the next measure.
     */
    private int measuredHeight;
    private int navHeight;

    public ScrollerViewPage(Context context) {
        super(context);
        init();
    }

    public ScrollerViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Total height in pixels of the three navigation bars taken from the content area.
        navHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_tabhost_height)
                + getContext().getResources().getDimensionPixelSize(R.dimen.navigation_bar1_height)
                + getContext().getResources().getDimensionPixelSize(R.dimen.smallvideo_nav_height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // super runs even when paging is off, so the ViewPager still sees every event and only
            // its result is thrown away.
            boolean intercept = super.onInterceptTouchEvent(ev);
            if (!canScroll){
                return false;
            }

            return intercept;
        }catch (Exception e){
            MLog.error("ScrollerViewPage","devuser, onInterceptTouchEvent fix touch viewpager error happens, ev= " + ev);
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, content 1920 with navHeight 300 gives 1620. If the content view has not
        // been laid out yet, the result is 0 or less and the parent's spec is used instead.
        if (measuredHeight <= 0) {
            //需自定义屏幕布局高度，例如app为分tab形式，存在tab+底部按钮的情况
            measuredHeight = getRootView().findViewById(android.R.id.content).getHeight() - navHeight;
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("ScrollerViewPage", "CustomListView-- height = " + measuredHeight);
            }
        }

        if (measuredHeight > 0) {
            // EXACTLY pins the pager to the computed height, whatever the parent offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            if (!canScroll){
                return false;
            }
            return super.onTouchEvent(ev);
        }catch (Throwable e){
            MLog.error("ScrollerViewPage","devuser, onTouchEvent fix touch viewpager error happens, ev = " + ev);
            return false;
        }
    }


    @Override
    public void scrollTo(int x, int y) {
        // Blocking scrollTo also stops programmatic scrolling while paging is off, so the current
        // page stays in place.
        if (canScroll) {super.scrollTo(x, y);}
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

}
