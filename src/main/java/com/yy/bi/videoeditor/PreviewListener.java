package com.yy.bi.videoeditor;

/**
 * Callbacks of the video editor for its host: preview readiness, play-state changes, the filter
 * version dialog and the state of the user's inputs.
 */
public interface PreviewListener {

    void onPreviewReady();

    void onPlayStateChanged(boolean isPlaying);

    /** The user confirmed the dialog saying the effect needs a newer filter version. */
    void onVersionConfirm();

    /** Whether every user input is now filled in well enough to go on. */
    void onInputStateChanged(boolean ready);
}
