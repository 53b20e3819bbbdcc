/*
 * Play-state listener that is also told which music store info item was clicked.
 */
package com.bi.musicstore.music.ui;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import org.jetbrains.annotations.NotNull;

public interface MusicStoreInfoConsumer extends PlayStateListener {
    void onInfoClicked(@NotNull MusicStoreInfoData info);
}
