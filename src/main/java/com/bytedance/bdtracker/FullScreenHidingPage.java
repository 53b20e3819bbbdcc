/*
 * Single-method contract that returns an array of views; it keeps no state.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * A page that hides some of its views while a video plays full screen; getViewsToHide() gives those views.
 */
public interface FullScreenHidingPage {
    View[] getViewsToHide();
}
