/*
 * Works on the activity as DownloadSaveTask works on the fragment. It builds a save file name from
 * mixedVideoPath and downloads that video into the activity's cache directory as "bi_" plus the
 * name, reporting through DownloadListener2. When the result succeeded and its file exists, it
 * stores the file as videoFile and posts DownloadSuccessTask. An empty name skips the download and
 * only dismisses loading.
 */
package com.duowan.bi.tool;

import android.text.TextUtils;
import android.view.View;

import com.duowan.bi.entity.DownloadResult;
import com.duowan.bi.utils.MediaFileUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;

class SaveVideoTask implements Runnable {
    final MaterialEditVideoResultActivity owner;
    final View view;
    final boolean playAfter;

    SaveVideoTask(MaterialEditVideoResultActivity owner, View view, boolean playAfter) {
        this.owner = owner;
        this.view = view;
        this.playAfter = playAfter;
    }

    @Override
    public void run() {
        String saveFileName = owner.buildSaveFileName(owner.mixedVideoPath);
        if (!TextUtils.isEmpty(saveFileName)) {
            // mkdirs creates the directory, and any missing parents, that will hold the cache
            // path.
            if (!owner.cacheFile.exists()) {
                owner.cacheFile.mkdirs();
            }
            String cacheMixedPath = new File(owner.cacheFile + "/bi_" + saveFileName).getAbsolutePath();
            // run() waits for this DownloadResult; a failed result or a missing file posts
            // nothing.
            DownloadResult result = MediaFileUtils.newDownloadTask(null, owner.mixedVideoPath, cacheMixedPath, new DownloadListener2(this, cacheMixedPath)).execute();
            if (result.res && result.file != null
                    && result.file.exists()) {
                owner.videoFile = result.file;
                ThreadUtils.postToMain(new DownloadSuccessTask(this, result));
            }
        } else {
            owner.dismissLoading();
        }
    }
}
