/*
 * Play-state listener that also receives non-null music store info when it is updated or when it
 * is selected.
 */
package com.bi.musicstore.music.ui;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import org.jetbrains.annotations.NotNull;

public interface MusicStoreInfoListener extends PlayStateListener {
    void onInfoUpdated(@NotNull MusicStoreInfoData info);

    void onInfoSelected(@NotNull MusicStoreInfoData info);
}
