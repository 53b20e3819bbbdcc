/*
 * Single-method hook that lets an edit page intercept raw screen touches ahead of its views.
 */
package com.duowan.bi.tool;

import android.view.MotionEvent;

/**
 * An edit page that sees the touches of its screen before the views do; true consumes the event.
 */
public interface TouchHandler {
    boolean onTouch2(MotionEvent event);
}
