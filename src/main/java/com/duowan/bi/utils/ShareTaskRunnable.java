/*
 * Runs the holder's doDownload on the calling thread and posts its result to listener on the main
 * thread.
 */
package com.duowan.bi.utils;

import com.ixtebex.lang.utils.ThreadUtils;

class ShareTaskRunnable implements Runnable {
    ThreadUtils.Callback1 listener;
    MediaFileUtils.DownloadTask holder;

    @Override
    public void run() {
        ThreadUtils.postToMainThread(listener, holder.doDownload());
    }
}
