/*
 * ViewPager whose swiping can be switched off with setScrollable.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollOptionViewPager extends ViewPager {
    public ScrollOptionViewPager(Context context) {
        this(context, null);
    }

    public ScrollOptionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean scrollable = true;

    public boolean getScrollable() {
        return scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrollable is false the super call is skipped and false is returned. The pager then
        // neither intercepts touches from its children nor handles them itself, so swipes do not
        // turn pages.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
