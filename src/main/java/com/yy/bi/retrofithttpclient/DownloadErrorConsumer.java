package com.yy.bi.retrofithttpclient;

import io.reactivex.functions.Consumer;
import com.bytedance.bdtracker.us0;

/**
 * Passes the error on to observer together with the tag of the failed item.
 */
class DownloadErrorConsumer implements Consumer<Throwable> {
    us0 observer;
    Object tag;

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (observer != null) {
            observer.a(tag, throwable);
        }
    }
}
