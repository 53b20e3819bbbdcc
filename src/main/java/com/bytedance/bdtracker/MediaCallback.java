package com.bytedance.bdtracker;

/**
 * Listener of a media task (an ffmpeg command run by a MediaBase) under named methods: onEnd when
 * the task has ended, onExtraInfo for its other events, onProgress and onError as in MediaListener.
 */
public abstract class MediaCallback implements MediaListener {

    public abstract void onEnd();

    public abstract void onExtraInfo(int stage, String message);

    @Override
    public final void a() {
        onEnd();
    }

    @Override
    public final void a(int code, String message) {
        onExtraInfo(code, message);
    }
}
