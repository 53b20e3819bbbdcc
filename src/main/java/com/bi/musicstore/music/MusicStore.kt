/*
 * Passes the API class from the caller's config to the shared music data repository.
 */
package com.bi.musicstore.music

import android.content.Context
import com.bi.musicstore.music.repo.MusicDataRepository

object MusicStore {
    fun init(context: Context, musicStoreConfig: MusicStoreConfig) {
        MusicDataRepository.getInstance().setTransferClass(musicStoreConfig.apiClass)
    }
}
