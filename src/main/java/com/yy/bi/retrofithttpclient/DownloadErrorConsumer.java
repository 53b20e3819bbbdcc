/*
 * Hands a stream error, with tag, to observer's onFileError; with a null observer the error is
 * dropped.
 */
package com.yy.bi.retrofithttpclient;

import io.reactivex.functions.Consumer;
import com.bytedance.bdtracker.DownloadObserver;

class DownloadErrorConsumer implements Consumer<Throwable> {
    DownloadObserver observer;
    Object tag;

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (observer != null) {
            observer.onFileError(tag, throwable);
        }
    }
}
