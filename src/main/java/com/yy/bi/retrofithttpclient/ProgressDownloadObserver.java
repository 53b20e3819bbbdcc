/*
 * Forwards per-file byte progress to observer, and the same progress as a fraction to
 * progressObserver; results and failures reach neither of them.
 */
package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.DownloadObserver;
import com.bytedance.bdtracker.BatchProgressObserver;

class ProgressDownloadObserver extends DownloadObserver {
    DownloadObserver observer;
    BatchProgressObserver progressObserver;

    @Override
    public void onProgress(Object tag, long total, long progress) {
        super.onProgress(tag, total, progress);
        if (observer != null) {
            observer.onProgress(tag, total, progress);
        }

        if (progressObserver != null) {
            // Float division, so 250 of 1000 gives 0.25f, and a total of 0 gives NaN or infinity
            // instead of throwing.
            progressObserver.onFileProgress(tag, progress * 1.0f / total);
        }
    }

    @Override
    public void onResult(Object result) {

    }

    @Override
    public void onFailure(Throwable e) {

    }
}
