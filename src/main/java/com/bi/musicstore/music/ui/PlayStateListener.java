/*
 * Callback that receives an item id and its new non-null play state.
 */
package com.bi.musicstore.music.ui;

import com.bi.baseapi.music.service.IMusicStoreClient;

import org.jetbrains.annotations.NotNull;

public interface PlayStateListener {
    void onPlayStateChanged(long id, @NotNull IMusicStoreClient.PlayState state);
}
