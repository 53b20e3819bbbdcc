/*
 * Marker-typed wrapper around one music store record, held in a public, mutable field.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.MusicStoreInfoData;

public class MusicStoreItem implements Marker {
    public MusicStoreItem(MusicStoreInfoData musicStoreInfoData) {
        this.musicInfo = musicStoreInfoData;
    }

    public MusicStoreInfoData musicInfo;

}
