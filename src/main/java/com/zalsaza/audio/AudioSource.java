/*
 * Defines a PCM file source: subclasses open a file, report its format, read bytes and seek, while
 * the base supplies a no-op close and the negative-position check in seekTo.
 */
package com.zalsaza.audio;

/**
 * A decoded PCM source read from a file: open() returns its length in milliseconds (0 on failure),
 * read() fills a buffer with raw PCM, seekTo() moves the position in milliseconds.
 */
public abstract class AudioSource {

    public abstract long open(String filePath);

    public abstract int getChannels();

    public abstract int getSampleRate();

    /** Reads up to expectedLen bytes of PCM; returns the count, or -1 at the end or on error. */
    protected abstract int read(byte[] dataBuffer, int expectedLen);

    /** Subclasses release their file; the base holds nothing. */
    public void close() {
    }

    public void seekTo(long ms) {
        // The base only rejects negative positions and moves nothing.
        if (ms < 0) {
            throw new IllegalArgumentException("seek position < 0: " + ms);
        }
    }
}
