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
        // Set when the download starts; this is what blocks onClick and startDownload.
        task.activity.isDownloading = true;
    }

    @Override
    public void onSuccess2(String path) {
        // Cleared even after destroy, so the flag never stays stuck.
        task.activity.isDownloading = false;

        if (!task.activity.isDestroyed()) {
            task.activity.loadingLayout.hide();
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        task.activity.isDownloading = false;

        if (!task.activity.isDestroyed()) {
            // Failure posts a ContentEvent, which can open the user service dialog for flag-40
            // items, then shows the error state.
            EventBus.getDefault().post(new ContentEvent(task.activity.bi_id));
            LogReporter.reportEventWithContent("getCacheFile", "error = " + errorMessage
                    + ",,,, source mMixedVideoUrl = " + task.activity.mixedVideoPath
                    + ",,, dst mixedVideoPath = " + destPath);
            task.activity.loadingLayout.showDefaultError();
        }
    }

    @Override
    public void onProgress(int progress) {
        // Progress after destroy is dropped rather than posted to a dead view.
        if (!task.activity.isDestroyed()) {
            task.activity.runOnUiThread(new ProgressUpdater(this, progress));
        }
    }
}
