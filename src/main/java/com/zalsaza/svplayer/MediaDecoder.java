/*
 * Holds only the CodecType choice; the class is never instantiated.
 */
package com.zalsaza.svplayer;

/**
 * The player's decoder kinds.
 */
public final class MediaDecoder {

    private MediaDecoder() {
    }

    /** Which decoder the player asks for. */
    public enum CodecType {
        HARDWARE,
        SOFTWARE
    }
}
