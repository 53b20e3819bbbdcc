/*
 * Adds a runtime switch to LinearLayoutManager. When the switch is off, both canScroll checks
 * report false and the RecyclerView stops scrolling. When it is on, the orientation decides the
 * axis as usual.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollControlLinearLayoutManager extends LinearLayoutManager
{
    private boolean scrollEnabled = true;

    public ScrollControlLinearLayoutManager(Context context, int orientation, boolean reverse) {
        super(context, orientation, reverse);
    }

    /**
     * The flag is read on each canScroll query, so a change applies to the next scroll or touch
     * without a relayout.
     */
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    public ScrollControlLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
