/*
 * Main-thread step that OverlayWriteTask posts after saving the overlay; it starts cropping with
 * the task's cache directory, the overlay file and the bitmap width as padding.
 */
package com.duowan.bi.floatwindow;

class OnOverlayReadyCallback implements Runnable{
    final OverlayWriteTask writeTask;
    final int width;

    OnOverlayReadyCallback(OverlayWriteTask task, int width) {
        this.writeTask = task;
        this.width = width;
    }

    @Override
    public void run() {
        writeTask.activity.startFaceCrop(writeTask.cacheDir, writeTask.outputFile, width);
    }
}
