/*
 * Runnable that finishes a successful download on the owner activity. It dismisses loading, plays
 * the downloaded file with the preview image as thumbnail, hides the loading layout when the task
 * carries a view, and saves to the album when playAfter is set.
 */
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
        task.owner.dismissLoading();
        MaterialEditVideoResultActivity activity = task.owner;
        activity.playVideo(activity.player, result.file.getAbsolutePath(),
                task.owner.previewPath, "");

        if (task.view != null) {
            task.owner.hideLoading();
        }

        if (task.playAfter) {
            task.owner.saveToAlbum();
        }
    }
}
