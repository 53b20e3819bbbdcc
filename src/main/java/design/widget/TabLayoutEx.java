/*
 * Makes every tab a TabLayoutEx.Tab that can carry a tips text: createTabFromPool builds that
 * subclass, and newTab, getTabAt and the listener adapter cast back to it. setNeedIndicator and
 * selectTabAt are small helpers over the base API.
 */
package design.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout whose indicator can be switched off, whose tabs can be selected by index and carry a
 * tip text.
 */
public class TabLayoutEx extends TabLayout {

    public TabLayoutEx(Context context) {
        super(context);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With false the selected tab gets no indicator line. */
    public void setNeedIndicator(boolean needIndicator) {
        // At density 3.0 the indicator is round(2 * 3.0) = 6 px high; false sets it to 0.
        setSelectedTabIndicatorHeight(needIndicator ? Math.round(2 * getResources().getDisplayMetrics().density) : 0);
    }

    /** Selects the tab at index when there is one. */
    public void selectTabAt(int index) {
        // getTabAt gives null for an index out of range, so such an index does nothing.
        Tab tab = getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /** A tab with a tip text shown while it is selected. */
    public static class Tab extends TabLayout.Tab {
        private CharSequence tips;

        public CharSequence getTips() {
            return tips;
        }

        /**
         * Returns this so calls can chain.
         */
        public Tab setTips(CharSequence tips) {
            this.tips = tips;
            return this;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * The base class takes every tab from here, which is what makes the casts in newTab, getTabAt
     * and the listener adapter hold.
     */
    @Override
    protected TabLayout.Tab createTabFromPool() {
        return new Tab();
    }

    @Override
    public Tab newTab() {
        return (Tab) super.newTab();
    }

    @Override
    public Tab getTabAt(int index) {
        return (Tab) super.getTabAt(index);
    }

    /**
     * Wraps the listener in a base-class listener that casts each tab to TabLayoutEx.Tab before
     * passing it on.
     */
    public void addOnTabSelectedListener(final OnTabSelectedListener listener) {
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected((Tab) tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected((Tab) tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected((Tab) tab);
            }
        });
    }
}
