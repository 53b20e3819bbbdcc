/*
 * Stand-in for the ZalsaZa short-video player SDK's MediaPlayer, which can't be had here (a device
 * player SDK). Only its listener types are used: they are handed to BaseVideoView.
 */
package com.zalsaza.svplayer;

public class MediaPlayer {

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnRenderStartListener {
        void onRenderStart(MediaPlayer mp);
    }
}
