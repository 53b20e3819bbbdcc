/*
 * Loads every VideoPlayStatus record from the accessor's box and hands the list to the callback,
 * or reports "no video" when it is empty. accessor and callback must be set before run.
 */
package com.bi.minivideo.opt;

import com.bumptech.glide.load.data.DataFetcher;
import com.yy.mobile.util.FP;

import java.util.List;

class PlayStatusAllTask implements Runnable {
    PlayStatusAccessor accessor;
    DataFetcher.DataCallback callback;

    @Override
    public void run() {
        List videos = accessor.box.query().build().find();
        if (!FP.empty(videos)) {
            callback.onDataReady(videos);
        } else {
            callback.onLoadFailed(new Exception("no video"));
        }
    }
}
