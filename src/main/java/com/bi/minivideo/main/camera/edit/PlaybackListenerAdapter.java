/*
 * Lets a class register as a PlaybackListener while overriding only the callbacks it cares about;
 * each method here does nothing, so any event it does not override is dropped.
 */
package com.bi.minivideo.main.camera.edit;

/**
 * A PlaybackListener that ignores every callback; subclasses override the ones they need.
 */
public abstract class PlaybackListenerAdapter implements PlaybackListener {

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPlaybackStart() {
    }

    @Override
    public void onPlaybackPause() {
    }

    @Override
    public void onPlaybackEnd() {
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
    }
}
