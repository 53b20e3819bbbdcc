/*
 * A single callback that is passed the view taking the double tap, so one listener can serve
 * several views.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * Told when the video view is double-tapped.
 */
public interface OnVideoViewDoubleClickListener {
    void onDoubleClick(View view);
}
