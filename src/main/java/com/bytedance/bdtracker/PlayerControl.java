/*
 * Playback control contract: lifecycle calls; size, volume and progress setters; and prepared,
 * paused and resumed callbacks.
 */
package com.bytedance.bdtracker;

public interface PlayerControl {

    void start();

    void pause();

    void stop();

    void release();

    void reset();

    void setVideoSize(int mVideoWidth, int mVideoHeight);

    void setVolume(int percent);

    void setProgress(int progress, int time);

    void onPrepared();

    void onVideoPause();

    void onVideoResume();
}
