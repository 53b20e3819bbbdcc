/*
 * Runnable that records the start time and transcodes the presenter's original video URL into
 * newUrl with no clip step first, passing zeros for the other numeric arguments.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import com.bi.minivideo.data.core.ICameraCore;
import com.bytedance.bdtracker.AxisCenter;

/**
 * 直接转码原视频
 */
class StartTranscodeTask implements Runnable {
    VideoLocalPresenter presenter;

    @Override
    public void run() {
        presenter.startTime = System.currentTimeMillis();
        AxisCenter.Companion.getService(ICameraCore.class)
                .transcodeVideo(presenter.videoInfo.url, presenter.newUrl, 0, 0, 0, 0, 0d, 0d, 0f);
    }

}
