/*
 * Player callbacks: errors and info carry the two int codes what and extra, buffering carries a
 * percentage, and the rest carry no data.
 */
package com.bytedance.bdtracker;

/**
 * The player view that PlayerManager reports its media player's events to.
 */
public interface PlayerEventListener {
    void onPrepared();

    void onAutoCompletion();

    void onError(int what, int extra);

    void onBufferingUpdate(int percent);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    void onSeekComplete();

    void onVideoPause();

    void onVideoResume();
}
