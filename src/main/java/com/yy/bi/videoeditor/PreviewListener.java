package com.yy.bi.videoeditor;

/**
 * Callbacks for preview readiness and play-state changes.
 */
public interface PreviewListener {

    void onPreviewReady();

    void onPlayStateChanged(boolean isPlaying);
}
