/*
 * Runnable that pushes one download progress value into the owner activity's loading layout;
 * DownloadListener2 posts it through runOnUiThread.
 */
package com.duowan.bi.tool;

class ProgressUpdater implements Runnable {
    final DownloadListener2 listener;

    final int progress;

    ProgressUpdater(DownloadListener2 listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.task.owner.loadingLayout.setProgress(progress);
    }
}
