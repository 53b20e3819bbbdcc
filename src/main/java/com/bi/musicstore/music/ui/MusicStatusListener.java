/*
 * Callback interface with one no-argument update notification.
 */
package com.bi.musicstore.music.ui;

public interface MusicStatusListener {
    void onUpdate();
}
