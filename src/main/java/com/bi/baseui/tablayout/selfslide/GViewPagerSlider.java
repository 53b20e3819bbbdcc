/*
 * A base view that follows a ViewPager's scroll and leaves the drawing to subclasses.
 * setGViewPager registers it as a page-change listener. Each onPageScrolled call stores the page
 * index and offset and invalidates the view, and onDraw hands those values to drawSlide.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class GViewPagerSlider extends View implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private int currentPosition;
    private float positionOffset;

    public GViewPagerSlider(Context context) {
        super(context);
        reset();
    }

    public GViewPagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public GViewPagerSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reset();
    }

    private void reset() {
        currentPosition = 0;
        positionOffset = 0;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public abstract void drawSlide(Canvas canvas, int currentItem, float positionOffset);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSlide(canvas, currentPosition, positionOffset);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updatePosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updatePosition(int currentItem, float positionOffset) {
        this.currentPosition = currentItem;
        this.positionOffset = positionOffset;
        // Requests a redraw so that onDraw paints at the new position.
        invalidate();
    }

    public void setGViewPager(ViewPager viewPager) {
        // Attaching the same pager again returns early, so the listener is not added twice.
        if (this.viewPager == viewPager) {
            return;
        }
        // An adapter is required, because subclasses read the page count from it while drawing.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        // Starts at the pager's current page with no offset, so the slider is placed correctly
        // before any scroll.
        currentPosition = this.viewPager.getCurrentItem();
        positionOffset = 0;
        invalidate();
    }
}
