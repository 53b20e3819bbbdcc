/*
 * Mirrors a subset of android.media.MediaCodec with matching signatures, so callers can drive a
 * codec through this interface; in MediaCodec terms the calls run configure, start, buffer
 * exchange, then stop and release.
 */
package com.zalsaza.svplayer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public interface ICodec {

    MediaFormat getOutputFormat();

    void start();

    void flush();

    void stop();

    void release();

    void configure(MediaFormat mediaFormat, Surface surface, MediaCrypto mediaCrypto, int flags);

    void reset();

    MediaCodecInfo getCodecInfo();

    String getName();

    int dequeueInputBuffer(long timeoutUs);

    ByteBuffer getInputBuffer(int index);

    ByteBuffer getOutputBuffer(int index);

    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);

    /**
     * As in MediaCodec, negative results are status codes, not buffer indices.
     */
    int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs);

    void releaseOutputBuffer(int index, boolean render);

    ByteBuffer[] getInputBuffers();

    ByteBuffer[] getOutputBuffers();
}
