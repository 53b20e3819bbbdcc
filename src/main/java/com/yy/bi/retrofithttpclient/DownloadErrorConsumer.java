package com.yy.bi.retrofithttpclient;

import com.bytedance.bdtracker.t01;
import com.bytedance.bdtracker.us0;

/**
 * Passes the error on to observer together with the tag of the failed item.
 */
class DownloadErrorConsumer implements t01<Throwable> {
    us0 observer;
    Object tag;

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (observer != null) {
            observer.a(tag, throwable);
        }
    }
}
