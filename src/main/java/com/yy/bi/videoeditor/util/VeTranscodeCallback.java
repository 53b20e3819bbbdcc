package com.yy.bi.videoeditor.util;

import com.bytedance.bdtracker.jo0;
import com.bytedance.bdtracker.qo0;

import tv.athena.klog.api.KLog;

/**
 * Bridges the transcoder callbacks into an Rx emitter that receives one success flag.
 */
class VeTranscodeCallback implements jo0 {
    final VideoTranscodeHelper helper;
    final qo0 transcoder;
    final io.reactivex.b0 emitter;

    VeTranscodeCallback(VideoTranscodeHelper helper, qo0 transcoder, io.reactivex.b0 emitter) {
        this.helper = helper;
        this.transcoder = transcoder;
        this.emitter = emitter;
    }

    // status callback, ignored
    @Override
    public void a(int status, String path) {
    }

    @Override
    public void onProgress(float progress) {
    }

    // transcoding finished successfully
    @Override
    public void a() {
        // Releases the transcoder before reporting success.
        this.transcoder.b();
        this.emitter.onNext(true);
    }

    @Override
    public void onError(int errortype, String error) {
        KLog.a("VeMediaTranscodeHelper", "type:" + errortype + ", error:" + error);
        this.transcoder.b();
        boolean isSuccess;
        // On failure a software encode retries in software and a hardware encode falls back to the
        // ffmpeg transcode; the retry's result is what gets emitted.
        if (!this.helper.hardwareEncode) {
            isSuccess = this.helper.retrySoftTranscode();
        } else {
            isSuccess = this.helper.retryFfmpegTranscode();
        }

        this.emitter.onNext(Boolean.valueOf(isSuccess));
    }
}
