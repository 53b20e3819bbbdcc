/*
 * Declares what a video decoder offers: decoding and rendering frames, returning or dropping them
 * by FrameInfo, and reporting size, rotation and position.
 */
package com.zalsaza.svplayer;

public interface IVideoDecoder {
    void decodeFrame();

    void renderFrame();

    void renderFrame(final FrameInfo frameInfo);

    void releaseFrame(final FrameInfo frameInfo);

    void dismissFrame(final FrameInfo frameInfo);

    void release();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoRotation();


    /**
     * Rebuilds the codec from the extractor's track at the given index.
     */
    void reinitCodec(final MediaExtractor extractor, final int trackIndex);

    long getCurrentTimeUs();
}
