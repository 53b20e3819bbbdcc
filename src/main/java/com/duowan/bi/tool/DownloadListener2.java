/*
 * Relays download callbacks for a SaveVideoTask back to its owner activity. onStart sets the
 * owner's isDownloading flag, and success or failure clears it; the activity's click handlers and
 * startDownload check that flag. Success hides the loading layout. Failure posts a ContentEvent,
 * reports the error with the source and destination paths, and shows the default error; none of
 * this UI work runs once the owner is destroyed.
 */
package com.duowan.bi.tool;

import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.ebevent.ContentEvent;
import com.duowan.bi.utils.MediaFileUtils;

import org.greenrobot.eventbus.EventBus;

class DownloadListener2 implements MediaFileUtils.DownloadCallback {
    final SaveVideoTask task;

    final String destPath;

    DownloadListener2(SaveVideoTask task, String destPath) {
        this.task = task;
        this.destPath = destPath;
    }

    @Override
    public void onStart(String url) {
        task.owner.isDownloading = true;
    }

    @Override
    public void onSuccess2(String path) {
        task.owner.isDownloading = false;

        if (!task.owner.isDestroyed()) {
            task.owner.loadingLayout.hide();
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        task.owner.isDownloading = false;

        if (!task.owner.isDestroyed()) {
            EventBus.getDefault().post(new ContentEvent(task.owner.bi_id));
            LogReporter.reportEventWithContent("getCacheFile", "error = " + errorMessage
                    + ",,,, source mMixedVideoUrl = " + task.owner.mixedVideoPath
                    + ",,, dst mixedVideoPath = " + destPath);
            task.owner.loadingLayout.showDefaultError();
        }
    }

    @Override
    public void onProgress(int progress) {
        if (!task.owner.isDestroyed()) {
            // runOnUiThread keeps setProgress on the main thread, whatever thread reports
            // progress.
            task.owner.runOnUiThread(new ProgressUpdater(this, progress));
        }
    }
}
