package com.bi.musicstore.music.ui;

import com.bytedance.bdtracker.MediaListener;

import io.reactivex.ObservableEmitter;

/**
 * Turns the callback events into emitter events. Errors are sent only while the emitter is not
 * disposed.
 */
class MusicFeaturedCallback implements MediaListener {

    final ObservableEmitter emitter;


    MusicFeaturedCallback(MusicFeaturedAdapter adapter, ObservableEmitter emitter) {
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
        if (emitter.isDisposed()) {
            return;
        }
        emitter.onError(new Exception(errorMessage));
    }

    @Override
    public void onProgress(float progress) {
        emitter.onNext(progress);
    }
}
