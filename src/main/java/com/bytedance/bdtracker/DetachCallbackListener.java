/*
 * When the watched view leaves its window, removes pendingRunnable from anchorView's queue.
 * Attaching does nothing. Both fields must be set before any detach.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.widget.TextView;

/**
 * 视图脱离窗口时移除待执行的回调
 */
class DetachCallbackListener implements View.OnAttachStateChangeListener {
    Runnable pendingRunnable;
    TextView anchorView;

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        anchorView.removeCallbacks(pendingRunnable);

    }
}
