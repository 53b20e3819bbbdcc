/*
 * Listens to the clip step that runs before transcoding. It reports status, drives the presenter's
 * progress bar at half scale, and on finish starts transcoding the clipped file into
 * presenter.newUrl, unless the popup was closed. presenter and transcodeScale must be set before
 * any event arrives.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import android.widget.ProgressBar;

import com.bi.minivideo.data.core.ICameraCore;
import com.bi.utils.HiicatReporter;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.MediaListener;
import com.yy.mobile.util.log.MLog;

/**
 * 视频裁剪完成后再转码的状态监听
 */
class ClipTranscodeListener implements MediaListener {
    VideoLocalPresenter presenter;

    /**
     * Passed unchanged as the last transcodeVideo argument; StartTranscodeTask passes 0f in that
     * place.
     */
    float transcodeScale;

    @Override
    public void onInfo(int status, String curStatus) {
        HiicatReporter.INSTANCE.reportTranscodeResult(status, curStatus);
    }

    @Override
    public void onError(int code, String message) {
        //视频转码中断
        MLog.error("VideoLocalPresenter", "videoClipAndTransCode onError i = %s, s = %s",
                code,message);
        presenter.clipTask = null;
    }

    @Override
    public void onProgress(float value) {
        MLog.info("VideoLocalPresenter", "videoClipAndTransCode onProgress %s", value);
        ProgressBar progressBar = presenter.progressBar;
        if(progressBar != null) {
            // The scaled value is halved after the int cast, so 0.5 gives 50 / 2 = 25.
            progressBar.setProgress((int)(value * 100) / 2);
        }
    }

    @Override
    public void onFinished() {
        MLog.info("VideoLocalPresenter", "videoClipAndTransCode onEnd");
        presenter.clipTask = null;
        if (!presenter.isPopupShowing()) {
            return; // 已取消，不做转码
        }
        // startTime is reset so that onTranscodeVideo logs the cost of the transcode alone.
        presenter.startTime = System.currentTimeMillis();
        AxisCenter.Companion.getService(ICameraCore.class)
                .transcodeVideo(presenter.videoInfo.mClipVideoUrl, presenter.newUrl, 0, 0, 0, 0, 0d, 0d, transcodeScale);
    }
}
