/*
 * Wraps a MediaPlayer field with null-guarded controls: seek moves the playback position,
 * setPlaying starts or pauses, and release stops and frees the player. Once release has nulled the
 * field, the other two calls do nothing to any player.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.media.MediaPlayer;

import com.yy.mobile.util.log.MLog;

public class AudioPlayerHelper {

    private MediaPlayer player;
    private String sourcePath;
    private MediaPlayer.OnPreparedListener preparedListener;

    private AudioPlayerHelper(){

    }

    /**
     * Negative positions are ignored. Any Throwable from seekTo is logged and swallowed, and this
     * is returned on every path so calls can be chained.
     */
    public AudioPlayerHelper seek(int cursorPos) {
        try {
            if(player != null && cursorPos >= 0)
                player.seekTo(cursorPos);
            return this;
        } catch (Throwable t) {
            MLog.error("TimerAudioPlayerHelper", "getDuration exception = " + t);
            return this;
        }
    }

    /**
     * Calls stop before release, then nulls the field so later calls skip the freed player. The
     * listener is dropped, and sourcePath becomes "" rather than null.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (preparedListener != null) {
            preparedListener = null;
        }
        sourcePath = "";
    }

    /**
     * false pauses only while the player is actually playing; true always calls start.
     */
    public void setPlaying(boolean playing) {
        if (player != null) {
            if (playing) {
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    public String getSourcePath() {
        return sourcePath;
    }
}
