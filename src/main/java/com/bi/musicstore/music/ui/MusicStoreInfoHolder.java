/*
 * Marker type whose constructor accepts a MusicStoreInfoData but stores none of it.
 */
package com.bi.musicstore.music.ui;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bytedance.bdtracker.Marker;

public class MusicStoreInfoHolder implements Marker {

    public MusicStoreInfoHolder(MusicStoreInfoData data) {
    }

}
