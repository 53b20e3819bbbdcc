package com.bytedance.bdtracker;

import android.content.Context;

/*
 * Stand-in for the media engine's audio mixer of an export, which can't be had here (an audio
 * engine SDK). It mixes nothing: it keeps the background music, the volumes and the voice effect
 * that the export asks for.
 */
public class AudioMixer {

    /** Whether a background music file has been set. */
    public boolean backgroundMusic;
    private boolean backgroundMusicEnabled;
    private String musicPath;
    private float videoVolume = 1f;
    private float musicVolume;
    private int musicStartTime;
    private String magicSound;

    public AudioMixer(Context context) {
    }

    /** Music at musicPath from musicStartTime (ms), with the volumes of the video's sound and the music. */
    public void setBackgroundMusic(String musicPath, float videoVolume, float musicVolume, int musicStartTime) {
        this.musicPath = musicPath;
        this.videoVolume = videoVolume;
        this.musicVolume = musicVolume;
        this.musicStartTime = musicStartTime;
        this.backgroundMusic = musicPath != null && !musicPath.isEmpty();
    }

    public void enableBackgroundMusic(boolean enable) {
        backgroundMusicEnabled = enable;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }

    /** Voice effect (a config path) applied to the video's own sound. */
    public void setMagicSound(String magicSound) {
        this.magicSound = magicSound;
    }

    public String getMusicPath() {
        return backgroundMusicEnabled ? musicPath : null;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public float getMusicVolume() {
        return musicVolume;
    }
}
