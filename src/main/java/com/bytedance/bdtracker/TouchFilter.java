/*
 * A ViewPredicate that delegates to nextFilter when one is set. Otherwise it answers through
 * TouchHelper from the last MotionEvent given to setEvent. inverted only affects canDrag, which
 * then returns true when the view is not touched instead of using TouchHelper.canDrag.
 */
package com.bytedance.bdtracker;

import android.view.MotionEvent;
import android.view.View;

public class TouchFilter implements ViewPredicate {

    protected MotionEvent lastEvent;

    protected ViewPredicate nextFilter;

    protected boolean inverted = false;

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    @Override
    public boolean canDrag(final View view) {
        return nextFilter != null  ? nextFilter.canDrag(view) : inverted ? !TouchHelper.isTouched(view, lastEvent) : TouchHelper.canDrag(view, lastEvent);
    }

    @Override
    public boolean canSelect(final View view) {
        return nextFilter != null ? nextFilter.canSelect(view) : TouchHelper.canSelect(view, lastEvent);
    }

    void setEvent(final MotionEvent event) {
        lastEvent = event;
    }

    void setNextFilter(final ViewPredicate userFilter) {
        nextFilter = userFilter;
    }
}
