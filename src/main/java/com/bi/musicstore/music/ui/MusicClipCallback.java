/*
 * Forwards MediaListener events to an RxJava ObservableEmitter. Each progress value becomes an
 * onNext item, and finishing completes the stream. An error becomes an Exception carrying the
 * message, sent only while the emitter is non-null and not disposed.
 */
package com.bi.musicstore.music.ui;

import com.bytedance.bdtracker.MediaListener;

import io.reactivex.ObservableEmitter;

class MusicClipCallback implements MediaListener {

    final ObservableEmitter emitter;


    /**
     * The clip component argument is not kept; only the emitter is stored.
     */
    MusicClipCallback(MusicClipCompoent musicClipCompoent, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onInfo(int command, String ret) {

    }

    @Override
    public void onFinished() {
        emitter.onComplete();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onError(new Exception(errorMessage));
        }
    }

    @Override
    public void onProgress(float progress) {
        emitter.onNext(progress);
    }
}
