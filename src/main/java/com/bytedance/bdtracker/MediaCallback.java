/*
 * onFinished and onInfo are final and only forward to onEnd and onExtraInfo. Subclasses therefore
 * handle those events through the two abstract methods alone, receiving the info code as stage.
 */
package com.bytedance.bdtracker;

/**
 * Listener of a media task (an ffmpeg command run by a MediaBase) whose subclasses implement onEnd
 * (for onFinished, when the task has ended) and onExtraInfo (for onInfo, its other events);
 * onProgress and onError as in MediaListener.
 */
public abstract class MediaCallback implements MediaListener {

    public abstract void onEnd();

    public abstract void onExtraInfo(int stage, String message);

    @Override
    public final void onFinished() {
        onEnd();
    }

    @Override
    public final void onInfo(int code, String message) {
        onExtraInfo(code, message);
    }
}
