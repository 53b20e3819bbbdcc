/*
 * A tab strip for a ViewPager. setViewPager registers the strip as the pager's page-change
 * listener and calls populateTabs, which asks the subclass's createTabView for one view per
 * adapter page and adds each one through addTab. Scrolling the pager moves the selected state
 * across the children through onPageScrolled and setCurrentItem. Touching a tab moves the pager
 * through TabTouchListener, and a tap on the page already shown is reported to the reselect
 * listener. These paths share the viewPager, currentItem and listener fields, and populateTabs
 * needs viewPager to be set first.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 普通的PagerSlidingTabStrip
 */
public abstract class GBaseViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    protected ViewPager viewPager;
    protected int currentItem = 0;
    protected OnTabReselectedListener tabReselectedListener;

    public GBaseViewPagerIndicator(Context context) {
        super(context);
        forceUseLargestChild();
    }

    public GBaseViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        forceUseLargestChild();
    }

    /**
     * Sets LinearLayout's private mUseLargestChild flag through reflection. If the field cannot be
     * found or set, the stack trace is printed and the layout keeps its default measuring.
     */
    private void forceUseLargestChild() {
        try {
            Field field = LinearLayout.class.getDeclaredField("mUseLargestChild");
            field.setAccessible(true);
            field.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract View createTabView(int position, ViewPager viewPager);

    public void addTab(int position, View tabView) {
        // Each tab gets its own listener holding its index, so a touch maps straight to a pager
        // page.
        tabView.setOnTouchListener(new TabTouchListener(position));

        // A size of zero along the orientation with weight 1 gives each added tab an equal share
        // of the strip.
        if (getOrientation() == LinearLayout.HORIZONTAL)
            addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        else
            addView(tabView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The selection moves to the next page only once the scroll passes 70%. At position 2,
        // offset 0.5 keeps tab 2 selected and offset 0.8 selects tab 3. The inequality checks skip
        // redundant updates.
        if (positionOffset < 0.7f) {
            if (currentItem != position)
                setCurrentItem(position);
        } else {
            if (currentItem != position + 1)
                setCurrentItem(position + 1);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    protected void setCurrentItem(int item) {
        currentItem = item;

        // Exactly the child whose index equals the item is selected. An item outside the child
        // range leaves no tab selected.
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            getChildAt(i).setSelected(i == currentItem);
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener tabReselectedListener) {
        this.tabReselectedListener = tabReselectedListener;
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager == viewPager) {
            throw new IllegalStateException("ViewPager is null");
        }

        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        GBaseViewPagerIndicator.this.viewPager = viewPager;
        GBaseViewPagerIndicator.this.viewPager.addOnPageChangeListener(GBaseViewPagerIndicator.this);

        populateTabs();
    }

    public void populateTabs() {
        // Old tabs are removed first, so repeated calls rebuild the strip rather than append to
        // it.
        this.removeAllViews();

        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0, count = adapter.getCount(); i < count; ++i) {
            View tabView = createTabView(i, viewPager);
            addTab(i, tabView);
        }

        // Runs after all tabs exist, so the pager's current page can be marked.
        setCurrentItem(viewPager.getCurrentItem());

        requestLayout();
    }

    protected class TabTouchListener implements OnTouchListener {
        private int position;

        public TabTouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches with more than one finger are ignored and not consumed.
            if (event.getPointerCount() > 1)
                return false;

            boolean ret = false;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The current page is read before the pager is moved, so a tap on the tab
                    // already shown is detected as a reselection.
                    int oldPosition = viewPager.getCurrentItem();
                    int newPosition = position;
                    viewPager.setCurrentItem(newPosition);
                    if (oldPosition == newPosition && tabReselectedListener != null) {
                        tabReselectedListener.onTabReselected(newPosition);
                    }
                    // Only ACTION_DOWN is consumed; every other action returns false.
                    ret = true;
                    break;
                default:
                    break;
            }
            return ret;
        }
    }

    /**
     * A listener interface for tab re-selection.
     */
    public interface OnTabReselectedListener {
        /**
         * For re-selection of the specified tab.
         *
         * @param position The tab index you clicked.
         */
        void onTabReselected(int position);
    }
}
