/*
 * Stand-in for the media engine's sample extra info (com.zalsaza.ymrmodel), which can't be had
 * here (a renderer SDK): the rhythm data that the app attaches to an audio sample for effects
 * that follow the music.
 */
package com.zalsaza.ymrmodel;

public class MediaSampleExtraInfo {

    private float rhythmQuality;
    private float rhythmStrengthRatio;
    private float rhythmSmoothRatio;
    private byte[] rhythmFrequencyData;

    public float getRhythmQuality() {
        return rhythmQuality;
    }

    public void setRhythmQuality(float rhythmQuality) {
        this.rhythmQuality = rhythmQuality;
    }

    public float getRhythmStrengthRatio() {
        return rhythmStrengthRatio;
    }

    public void setRhythmStrengthRatio(float rhythmStrengthRatio) {
        this.rhythmStrengthRatio = rhythmStrengthRatio;
    }

    public float getRhythmSmoothRatio() {
        return rhythmSmoothRatio;
    }

    public void setRhythmSmoothRatio(float rhythmSmoothRatio) {
        this.rhythmSmoothRatio = rhythmSmoothRatio;
    }

    public byte[] getRhythmFrequencyData() {
        return rhythmFrequencyData;
    }

    public void setRhythmFrequencyData(byte[] rhythmFrequencyData) {
        this.rhythmFrequencyData = rhythmFrequencyData;
    }
}
