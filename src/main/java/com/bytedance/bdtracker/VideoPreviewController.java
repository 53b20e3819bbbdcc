/*
 * The editor talks to its preview player only through these methods, so any implementation that
 * provides them can back the editor. Audio tracks are handled by an int id, and listeners are
 * added and removed by reference.
 */
package com.bytedance.bdtracker;

import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.videorecord.e;
import com.zalsaza.gpuimagefilter.filter.e0;
import com.zalsaza.svplayer.MediaPlayer;

/**
 * What the video editor needs from its preview player: play control, added audio tracks, the
 * audio spectrum, filters, listeners and the player view.
 */
public interface VideoPreviewController {
    /**
     * Returns an int id for the added track. removeAudio and setAudioVolume take the same kind of
     * id.
     */
    int addAudioFileToPlay(String path, long startMs, long durationMs, boolean repeat, long fileStartMs);

    void removeAudio(int id, boolean fadeOut);

    void setLoopPlay(boolean loop);

    int getCurrentVideoPosition();

    int getDuration();

    void loadCover(String coverPath);

    void pause();

    void resume();

    void seekTo(long position);

    void setAudioVolume(int audioId, float volume);

    void setVideoPath(String videoPath);

    void start();

    void stopRepeatRender();

    void setMediaInfoRequireListener(e listener);

    void enableAudioFrequencyCalculate(boolean enabled);

    /**
     * Takes an array owned by the caller plus a length, and returns an int.
     */
    int getAudioFrequencyData(float[] data, int length);

    void disableAudioCache();

    void setOperatorHidden(boolean hidden);

    void forceResume();

    void forceStart();

    String getAudioFilePath();

    /**
     * Pair each addListener with a removeListener on the same object.
     */
    void addListener(PreviewPlayerListener listener);

    void removeListener(PreviewPlayerListener listener);

    e0 getPlayerFilterSession();

    void setLoopDuration(long length);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    gq0 getVideoFilter();

    void setVideoFilter(gq0 videoFilter);

    boolean isPlaying();

    BaseVideoView getVideoView();
}
