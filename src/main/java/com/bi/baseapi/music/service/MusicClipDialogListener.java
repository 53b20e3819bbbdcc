/*
 * One no-argument callback: the listener learns only that the clip ended.
 */
package com.bi.baseapi.music.service;

/** Told when the music clip dialog has finished its clip. */
public interface MusicClipDialogListener {
    void onComplete();
}
