/*
 * A PcmProcessor that returns no sample data and is always ready; it reports itself active only
 * inside a start/end window, and only while its inherited volume is nonzero.
 */
package com.zalsaza.audio;

public class TimeRangeAudioSource extends PcmProcessor {
    private long startTime = 0;
    /**
     * The default end is 60000, compared in the same units as the time passed to isActiveAt.
     */
    private long endTime = 60 * 1000;
    private boolean endTimeSet = false;

    public TimeRangeAudioSource(int targetSampleRate) {
        super(targetSampleRate);
    }

    @Override
    public int read(byte[] pcmBuffer, int size, long presentationTime) {
        return 0;
    }

    @Override
    public boolean isReady(long presentationTime) {
        return true;
    }

    @Override
    public boolean isActiveAt(long timeMs) {
        // The window is half-open, so a timeMs equal to endTime is already inactive.
        return Float.compare(volume, 0.0f) != 0 && timeMs >= startTime && timeMs < endTime;
    }

    @Override
    public void reset() {

    }

    // Only the first end time after setStartTime is taken
    @Override
    public void setEndTime(long endUs) {
        if (!this.endTimeSet) {
            this.endTime = endUs;
            this.endTimeSet = true;
        }
    }

    public void setStartTime(long startUs) {
        this.startTime = startUs;
        this.endTimeSet = false;
    }

    @Override
    public void seek(long presentationTime) {

    }
}
