/*
 * Base class for mixed PCM streams: it holds the output sample rate given at construction and a
 * volume that starts at 1.0, while subclasses implement reading, readiness, activity, reset, end
 * time and seeking.
 */
package com.zalsaza.audio;

/**
 * A PCM stream mixed into the output at a target sample rate and volume. Subclasses supply the
 * samples for a presentation time and tell when they are active.
 */
public abstract class PcmProcessor {

    /**
     * Fixed at construction and visible to subclasses.
     */
    protected final int targetSampleRate;

    /** Mix volume, 0 silences the stream. */
    protected float volume = 1.0f;

    public PcmProcessor(int targetSampleRate) {
        this.targetSampleRate = targetSampleRate;
    }

    /** Fills pcmBuffer with up to size bytes for presentationTime; returns the count. */
    public abstract int read(byte[] pcmBuffer, int size, long presentationTime);

    public abstract boolean isReady(long presentationTime);

    public abstract boolean isActiveAt(long timeMs);

    public abstract void reset();

    public abstract void setEndTime(long endUs);

    public abstract void seek(long presentationTime);
}
