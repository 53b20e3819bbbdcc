/*
 * Main-thread step posted by DownloadProgressListener.onProgress that passes one progress value to
 * the fragment's load layout.
 */
package com.duowan.bi.tool;

class ProgressUpdateRunnable implements Runnable {
    final DownloadProgressListener listener;
    final int progress;

    ProgressUpdateRunnable(DownloadProgressListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.task.fragment.loadLayout.setProgress(progress);
    }
}
