/*
 * Keeps the ViewPager on its current page when asked to switch while the inherited scrollable flag
 * is off.
 */
package com.duowan.bi.me.view;

import android.content.Context;
import android.util.AttributeSet;

import com.duowan.bi.view.ScrollOptionViewPager;

/**
 * @description ：自定义ViewPager，不可滑动时不切换页面
 */
public class LocalEditedBrowseViewPager extends ScrollOptionViewPager {

    public LocalEditedBrowseViewPager(Context context) {
        this(context, null);
    }

    public LocalEditedBrowseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // When scrolling is disabled the request is dropped, not deferred.
        if (!getScrollable()) return;
        super.setCurrentItem(item);
    }
}
