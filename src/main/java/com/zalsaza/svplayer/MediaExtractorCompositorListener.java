/*
 * Contract between a segment compositor and its user: onExtractorAdd per segment extractor with
 * its format, onExtractorChanged when playback moves on, flagged by isRestart.
 */
package com.zalsaza.svplayer;

import android.media.MediaFormat;

/**
 * Told by MediaExtractorCompositor when a segment's extractor is added and when playback moves to
 * another segment (with the current, next and after-next formats).
 */
public interface MediaExtractorCompositorListener {
    void onExtractorAdd(String url, MediaExtractor extractor, MediaFormat format);

    void onExtractorChanged(MediaFormat formatCurr, MediaFormat formatToSwitch,
                            MediaFormat formatNext, MediaExtractor extractor,
                            boolean isRestart);
}
