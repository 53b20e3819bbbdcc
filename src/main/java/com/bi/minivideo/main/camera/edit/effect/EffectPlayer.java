/*
 * Lists what the edit panels may ask of the preview player: playback control and position, volumes
 * for the video, the background music and added audio, the video and effect filters, render modes,
 * and screenshots. Panels reach it through EffectApplierFragment.getPlayer and follow playback by
 * adding PlaybackListeners.
 */
package com.bi.minivideo.main.camera.edit.effect;

import android.graphics.RectF;

import com.bi.minivideo.main.camera.edit.PlaybackListener;
import com.bytedance.bdtracker.gq0;
import com.zalsaza.api.common.f;
import com.zalsaza.api.videorecord.e;
import com.zalsaza.gpuimagefilter.filter.EffectFilter;
import com.zalsaza.gpuimagefilter.filter.e0;

/**
 * The edit screen's preview player (VideoPreviewFragment), as the panels of the edit screen use it.
 */
public interface EffectPlayer {

    e0 getVideoFilter();

    int getCurrentTime();

    /**
     * Pairs with removeListener; PlaybackListenerAdapter lets a panel listen for only the
     * callbacks it needs.
     */
    void addListener(PlaybackListener listener);

    void removeListener(PlaybackListener listener);

    int addMagicAudioToPlay(int index, String[] path);

    void setMuted(boolean muted);

    String getAudioFilePath();

    RectF getCurrentVideoRect();

    int getDuration();

    boolean haveMicAudio();

    boolean isPlaying();

    void pause();

    void renderLastFrame();

    void resume();

    /**
     * Takes a long position, while getCurrentTime and getDuration report ints.
     */
    void seekTo(long position);

    void setAudioVolume(int id, float volume);

    void setBackgroundMusicVolume(float volume);

    void setVideoFilter(gq0 filter);

    void setVideoVolume(float volume);

    /**
     * Sets both levels in one call, besides the separate setVideoVolume and
     * setBackgroundMusicVolume.
     */
    void setVolume(float videoVolume, float audioVolume);

    void setPlaybackSpeed2(float speed);

    void setPlayerMode(int playerMode);

    void setPlayerListener(e listener);

    void start();

    void startRepeatRender();

    void stopPlayAudio(int id, int duration);

    void stopRepeatRender();

    void takeScreenShot(f listener, float delayTime);

    /** The effect filter of the player, where the edit panels add their effects. */
    EffectFilter getEffectFilter();

    /** Removes an audio track added with addMagicAudioToPlay. */
    void removeAudio(int id);

    /** Whether the applied effects are drawn over the preview. */
    void setPreviewEnabled(boolean enabled);
}
