/*
 * Declares playback control: start, playing state, seeking to a time value, the render target and
 * release.
 */
package com.bytedance.bdtracker;

public interface PlayerControl2 {

    void play();

    boolean isPlaying();

    void seekTo(long timeUs);

    RenderTarget getRenderTarget();

    void release();

}
