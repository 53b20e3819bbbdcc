package com.bi.musicstore.music.ui;

public interface MusicScrollListener {

    /**
     * Called when the wave layout stops scrolling.
     */
    void onScrollStopped(int timeMs, int position);

    /**
     * Called when the scroll view position changes.
     *
     * @param timeMs music time at the current scroll position
     */
    void onScrolling(int timeMs);

}
