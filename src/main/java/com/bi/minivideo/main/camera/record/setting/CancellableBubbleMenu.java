/*
 * Subclass of d whose dismiss() first runs the parent dismiss and then removes dismissTask from
 * handler's queue. When handler is null, that removal is skipped.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.os.Handler;

import com.cpiz.android.bubbleview.d;

public class CancellableBubbleMenu extends d {
    private Handler handler;
    private Runnable dismissTask;

    private void cancelPendingDismiss() {
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        cancelPendingDismiss();
    }

    protected CancellableBubbleMenu() {
        super(null, null);
    }
}
