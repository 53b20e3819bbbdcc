package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip over a ViewPager, one titled tab per page, with a sliding indicator (FlycoTabLayout's
 * SlidingTabLayout).
 */
public class SlidingTabLayout extends com.flyco.tablayout.SlidingTabLayout {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Binds the strip to the pager, titling the pages in order. */
    public void setupWithTitles(ViewPager viewPager, String[] titles) {
        setViewPager(viewPager, titles);
    }
}
