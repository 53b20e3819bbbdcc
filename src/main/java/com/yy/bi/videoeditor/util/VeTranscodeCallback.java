/*
 * Receives transcoder callbacks and reports the outcome to an RxJava emitter as a Boolean. On
 * success it releases the transcoder and emits true. On error it logs, releases the transcoder,
 * runs one retry through the helper and emits that retry's result. Info and progress callbacks are
 * ignored.
 */
package com.yy.bi.videoeditor.util;

import com.bytedance.bdtracker.MediaListener;
import com.bytedance.bdtracker.MediaTranscoder;

import tv.athena.klog.api.KLog;

class VeTranscodeCallback implements MediaListener {
    final VideoTranscodeHelper helper;
    final MediaTranscoder transcoder;
    final io.reactivex.ObservableEmitter emitter;

    VeTranscodeCallback(VideoTranscodeHelper helper, MediaTranscoder transcoder, io.reactivex.ObservableEmitter emitter) {
        this.helper = helper;
        this.transcoder = transcoder;
        this.emitter = emitter;
    }

    // status callback, ignored
    @Override
    public void onInfo(int status, String path) {
    }

    @Override
    public void onProgress(float progress) {
    }

    // transcoding finished successfully
    @Override
    public void onFinished() {
        // Released before emitting, so code reacting to true runs after the transcoder is freed.
        this.transcoder.release();
        this.emitter.onNext(true);
    }

    @Override
    public void onError(int errortype, String error) {
        KLog.a("VeMediaTranscodeHelper", "type:" + errortype + ", error:" + error);
        this.transcoder.release();
        boolean isSuccess;
        // When hardwareEncode is false the retry uses retrySoftTranscode, otherwise
        // retryFfmpegTranscode; whichever runs supplies the value emitted below.
        if (!this.helper.hardwareEncode) {
            isSuccess = this.helper.retrySoftTranscode();
        } else {
            isSuccess = this.helper.retryFfmpegTranscode();
        }

        this.emitter.onNext(Boolean.valueOf(isSuccess));
    }
}
