/*
 * Runs after DownloadSaveTask has fetched the video into the cache file. It passes the cached
 * path, the fragment's video player and its screenshot path to access$7700, then acts on the
 * tapped view's tag. The UI steps are skipped when the fragment has no activity, but the playAfter
 * branch still runs.
 */
package com.duowan.bi.tool;

import com.duowan.bi.entity.DownloadResult;

class DownloadDoneRunnable implements Runnable {
    final DownloadSaveTask task;
    final DownloadResult result;

    DownloadDoneRunnable(DownloadSaveTask task, DownloadResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (task.fragment.getActivity() != null) {
            task.fragment.dismissLoading();//播放预览
            MaterialEditVideoResultFragment.access$7700(task.fragment, task.fragment.videoPlayer, result.file.getAbsolutePath(), task.fragment.screenshotPath, "");
            if (task.view != null) {
                task.fragment.dismissLoading();
                task.fragment.hideLoading();
                Object tag = task.view.getTag();
                // Any tag other than Integer 1 or 2 only clears the loading indicators.
                if (tag instanceof Integer) {
                    int flag = (Integer) tag;
                    if (flag == 1) {//做动态
                        task.fragment.postSelectedVideo();
                    } else if (flag == 2) {//做壁纸
                        task.fragment.launchWallpaperApp();
                    }
                }
            }
        }
        // Checked outside the activity test, so saveToDcim is called even when the fragment has
        // lost its activity.
        if (task.playAfter) {
            task.fragment.saveToDcim();
        }
    }
}
