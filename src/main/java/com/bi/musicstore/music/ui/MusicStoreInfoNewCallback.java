/*
 * Forwards MediaListener events to an RxJava ObservableEmitter. Each progress value becomes
 * onNext, and finishing completes the stream. Every error is passed on as an Exception carrying
 * the message, with no check of the emitter's state.
 */
package com.bi.musicstore.music.ui;

import com.bytedance.bdtracker.MediaListener;

import io.reactivex.ObservableEmitter;

class MusicStoreInfoNewCallback implements MediaListener {

    final ObservableEmitter emitter;


    MusicStoreInfoNewCallback(MusicStoreInfoNewAdapter adapter, ObservableEmitter emitter) {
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

        emitter.onError(new Exception(errorMessage));
    }

    @Override
    public void onProgress(float progress) {
        emitter.onNext(progress);
    }
}
