/*
 * Single callback signalling that a music clip operation has completed.
 */
package com.bi.baseapi.music.service;

public interface MusicClipCallback {

    void onComplete();
    
}
