/*
 * Receives the download callbacks for DownloadSaveTask and reflects them on the fragment. onStart
 * sets the fragment's loading flag and onSuccess2 or onFailure clears it. The message shown
 * depends on the tapped view's tag. Progress values are posted to the main thread as
 * ProgressUpdateRunnable, and the view-destroyed checks keep the load layout from being touched
 * after its view is gone.
 */
package com.duowan.bi.tool;

import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.ebevent.ContentEvent;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.utils.MediaFileUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

class DownloadProgressListener implements MediaFileUtils.DownloadCallback {
    final DownloadSaveTask task;
    /**
     * Cache destination, kept only so that a failure report can name it.
     */
    final String absolutePath;

    DownloadProgressListener(DownloadSaveTask task, String absolutePath) {
        this.task = task;
        this.absolutePath = absolutePath;
    }

    @Override
    public void onStart(String path) {
        task.fragment.loading = true;
        if (task.view != null) {
            Object tag = task.view.getTag();
            // With no view, a tag that is not an Integer, or any value other than 1 or 2, the flag
            // is set but no message is shown.
            if (tag instanceof Integer) {
                int flag = (Integer) tag;
                if (flag == 1) {//做动态
                    task.fragment.showLoadingWithMessage("已保存到手机\n正在发布到动态...");
                } else if (flag == 2) {//做壁纸
                    task.fragment.showLoadingWithMessage("正在启动\n视频桌面...");
                }
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        // Once the view is destroyed, progress values are dropped instead of being queued.
        if (task.fragment.isViewDestroyed()) {
            return;
        }
        ThreadUtils.postToMain(new ProgressUpdateRunnable(this, progress));
    }

    @Override
    public void onSuccess2(String filePath) {
        task.fragment.loading = false;
        if (!task.fragment.isViewDestroyed()) {
            task.fragment.loadLayout.hide();
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        task.fragment.loading = false;
        if (!task.fragment.isViewDestroyed()) {
            task.fragment.loadLayout.showDefaultError();
            // Reported only while the view exists, with the source URL and the cache path.
            LogReporter.reportEventWithContent("getCacheFile", "error = " + errorMsg + ",,,, source mMixedVideoUrl = " + task.fragment.videoUrl + ",,, dst mixedVideoPath = " + absolutePath);
        }
        // This event and log are sent once, whether or not the view still exists.
        EventBus.getDefault().post(new ContentEvent(task.fragment.sourceId));
        LogReporter.reportLog(new LogInfo("视频素材保存", task.fragment.defaultName, "下载视频失败,download(),error=" + errorMsg));
    }
}
