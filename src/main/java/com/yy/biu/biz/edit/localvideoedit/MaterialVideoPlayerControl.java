/*
 * Abstracts the edit page's player so that scroll code can query visibility and play state and
 * switch playback without knowing the player class.
 */
package com.yy.biu.biz.edit.localvideoedit;

import android.graphics.Rect;

/**
 * The video player of an edit page as the page's scroll handling sees it: whether its area is
 * still on screen (the visible part goes into the given rect), whether it plays, and the two
 * playback switches.
 */
public interface MaterialVideoPlayerControl {
    boolean isRectVisible(Rect rect);

    boolean isPlaying();

    void startPlayback();

    void stopPlayback();
}
