/*
 * Main-thread step that OverlayWriteTask posts when writing the overlay fails; it closes the
 * screen through onCropCanceled.
 */
package com.duowan.bi.floatwindow;

class OnOverlayFailedCallback implements Runnable{
    final OverlayWriteTask writeTask;

    OnOverlayFailedCallback(OverlayWriteTask task) {
        this.writeTask = task;
    }

    @Override
    public void run() {
        writeTask.activity.onCropCanceled(0, false, null, null);
    }
}
