/*
 * Downloads the fragment's video into its cache directory as "bi_" plus the file name, reporting
 * through DownloadProgressListener. run() waits for the DownloadResult from execute(). When the
 * result succeeded and its file exists, that file becomes the fragment's videoFile and
 * DownloadDoneRunnable is posted to the main thread. Otherwise nothing is posted here.
 */
package com.duowan.bi.tool;

import android.view.View;

import com.duowan.bi.entity.DownloadResult;
import com.duowan.bi.utils.MediaFileUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;

class DownloadSaveTask implements Runnable {
    final MaterialEditVideoResultFragment fragment;
    final String fileName;
    final View view;
    final boolean playAfter;

    DownloadSaveTask(MaterialEditVideoResultFragment fragment, String fileName, View view, boolean playAfter) {
        this.fragment = fragment;
        this.fileName = fileName;
        this.view = view;
        this.playAfter = playAfter;
    }

    @Override
    public void run() {
        // For example, fileName "a.mp4" gives the absolute path of cacheDir + "/bi_a.mp4".
        String cacheMixedPath = new File(fragment.cacheDir + "/bi_" + fileName).getAbsolutePath();
        DownloadResult result = MediaFileUtils.newDownloadTask(null, fragment.videoUrl, cacheMixedPath, new DownloadProgressListener(this, cacheMixedPath)).execute();
        if (result.res && result.file != null
                && result.file.exists()) {
            fragment.videoFile = result.file;
            ThreadUtils.postToMain(new DownloadDoneRunnable(this, result));
        }
    }
}
