/*
 * Loads the VideoPlayStatus records whose resid equals the resid field and passes them to the
 * callback, failing with "no video" when none match. All three fields must be set before run.
 */
package com.bi.minivideo.opt;

import com.bumptech.glide.load.data.DataFetcher;
import com.yy.mobile.util.FP;

import java.util.List;

class PlayStatusResidTask implements Runnable{
    PlayStatusAccessor accessor;
    DataFetcher.DataCallback callback;

    long resid;

    @Override
    public void run() {
        List videos = accessor.box.query().equal(VideoPlayStatus_.resid, resid).build().find();
        if (!FP.empty(videos)) {
            callback.onDataReady(videos);
        } else {
            callback.onLoadFailed(new Exception("no video"));
        }
    }
}
