/*
 * Wraps a standard ViewPager.OnPageChangeListener in the base strip's SlidingTabListener and
 * passes each event straight through.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab strip of the app's own screens: the common tab strip, told of page changes through a
 * plain ViewPager.OnPageChangeListener.
 */
public class PagerSlidingTabStrip extends com.yy.mobile.ui.widget.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        if (listener == null) {
            // The cast picks the base class's SlidingTabListener overload, so null clears the
            // listener there.
            super.setOnPageChangeListener((SlidingTabListener) null);
            return;
        }
        super.setOnPageChangeListener(new SlidingTabListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int lastPosition, int position) {
                // Drops the strip's previous position, since the ViewPager listener takes only the
                // new one.
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
