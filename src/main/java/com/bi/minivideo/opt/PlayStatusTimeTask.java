/*
 * Passes the callback the first VideoPlayStatus whose modifyTime equals the
 * TimeUtils.getBeijingTime date formatted yyyy-MM-dd. It passes null when none matches, since
 * there is no failure path.
 */
package com.bi.minivideo.opt;

import com.bumptech.glide.load.data.DataFetcher;
import com.yy.mobile.util.TimeUtils;

class PlayStatusTimeTask implements Runnable {
    PlayStatusAccessor accessor;
    DataFetcher.DataCallback callback;

    @Override
    public void run() {
        callback.onDataReady(accessor.box.query().equal(VideoPlayStatus_.modifyTime, TimeUtils.getFormatTimeString(TimeUtils.getBeijingTime(), "yyyy-MM-dd")).build().findFirst());
    }
}
