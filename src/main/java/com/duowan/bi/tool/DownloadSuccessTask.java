package com.duowan.bi.tool;

import com.duowan.bi.entity.DownloadResult;

class DownloadSuccessTask implements Runnable {
    final SaveVideoTask task;
    final DownloadResult result;

    DownloadSuccessTask(SaveVideoTask task, DownloadResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.activity.dismissLoading();
        MaterialEditVideoResultActivity activity = task.activity;
        // Plays the downloaded file using the preview path as its thumbnail.
        MaterialEditVideoResultActivity.access$6300(activity, activity.player, result.file.getAbsolutePath(),
                task.activity.previewPath, "");

        // The loader is hidden here only when a view was given; otherwise
        // DownloadListener2.onSuccess2 hides it.
        if (task.view != null) {
            task.activity.hideLoading();
        }

        // Saving needs videoFile to point at the download; if it does not, saveToAlbum reports a
        // failure.
        if (task.saveAfterDownload) {
            task.activity.saveToAlbum();
        }
    }
}
