/*
 * On detach, removes pendingTask from targetView's message queue so it does not run afterwards.
 * Both fields must be set before detach.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.widget.TextView;

class ViewDetachCleaner implements View.OnAttachStateChangeListener {
    TextView targetView;
    Runnable pendingTask;

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        targetView.removeCallbacks(pendingTask);
    }
}
