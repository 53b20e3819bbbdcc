/*
 * Declares a sample-reading contract like MediaExtractor's: seek, advance, read samples into a
 * buffer, select tracks, query sample time, index and flags, plus a cached duration.
 */
package com.zalsaza.svplayer;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface MemExtractor {

    void seekTo(long timeUs, int mode);

    boolean advance();

    int readSampleData(ByteBuffer byteBuf, int offset);

    MediaFormat getTrackFormat(int index);

    void selectTrack(int index);

    // Unselect a track
    void unselectTrack(int index);

    long getSampleTime();

    int getSampleTrackIndex();

    int getSampleFlags();

    void setUseType(int t);

    long getCachedDuration();
}
