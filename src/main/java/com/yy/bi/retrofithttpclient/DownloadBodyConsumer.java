/*
 * Reads the whole response body as a string and hands it, with tag, to observer's onFileResult;
 * with a null observer the body is never read.
 */
package com.yy.bi.retrofithttpclient;

import io.reactivex.functions.Consumer;
import com.bytedance.bdtracker.DownloadObserver;

import okhttp3.ResponseBody;

class DownloadBodyConsumer implements Consumer<ResponseBody> {
    DownloadObserver observer;
    Object tag;

    @Override
    public void accept(ResponseBody responseBody) throws Exception {
        if (observer != null) {
            observer.onFileResult(tag, responseBody.string());
        }
    }
}
