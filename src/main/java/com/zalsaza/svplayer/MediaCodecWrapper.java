/*
 * Adapts an Android MediaCodec decoder to the ICodec interface, so callers work through that
 * interface rather than the platform class. Each method forwards directly to the one codec made in
 * the constructor and adds no state or checks. MediaCodec's call order still applies: configure,
 * then start, then queue and dequeue, with flush, stop, reset and release afterwards.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaCodecWrapper implements ICodec {
    /**
     * Set once in the constructor and never replaced, so after release() this wrapper has no live
     * codec.
     */
    private final MediaCodec mCodec;

    /**
     * Create media codec with a decoder for the given type
     *
     * @param codec mime type of the decoder
     * @exception IOException if the codec cannot be created
     */
    public MediaCodecWrapper(String codec) throws IOException {
        // Uses the platform's preferred decoder for the mime type.
        mCodec = MediaCodec.createDecoderByType(codec);
    }

    @Override
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        mCodec.configure(format, surface, crypto, flags);
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) {
        // Returns a free input buffer index, or a negative value if none frees within the timeout;
        // 0 returns at once, a negative timeout waits indefinitely.
        return mCodec.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        // Negative results are status codes such as try-again or an output format change, not
        // indexes.
        return  mCodec.dequeueOutputBuffer(info, timeoutUs);
    }

    @Override
    public void flush() {
        mCodec.flush();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaCodecInfo getCodecInfo() {
        return mCodec.getCodecInfo();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ByteBuffer getInputBuffer(int index) {
        return mCodec.getInputBuffer(index);
    }

    @Override
    public ByteBuffer[] getInputBuffers() {
        // Array form for devices below LOLLIPOP, where the per-index getters are unavailable.
        return mCodec.getInputBuffers();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String getName() {
        return mCodec.getName();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ByteBuffer getOutputBuffer(int index) {
        return mCodec.getOutputBuffer(index);
    }

    @Override
    public ByteBuffer[] getOutputBuffers() {
        return mCodec.getOutputBuffers();
    }

    @Override
    public MediaFormat getOutputFormat() {
        return mCodec.getOutputFormat();
    }

    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        mCodec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    @Override
    public void release() {
        mCodec.release();
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render) {
        // render true sends the buffer to the configured Surface; false only hands it back to the
        // codec.
        mCodec.releaseOutputBuffer(index, render);
    }

    @Override
    @TargetApi(21)
    public void reset() {
        mCodec.reset();
    }

    @Override
    public void start() {
        mCodec.start();
    }

    @Override
    public void stop() {
        mCodec.stop();
    }

}
