/*
 * Replacement for the app maker's gif library (com.duowan.gifutil), which can't be had here: a small
 * working version with only the members the app calls.
 */
package com.duowan.gifutil;

/**
 * Told how decoding goes: status -1 means decoding has ended, with result telling whether the gif
 * could be read.
 */
public interface GifDecodeListener {
    void onDecodeStatus(boolean result, int status);
}
