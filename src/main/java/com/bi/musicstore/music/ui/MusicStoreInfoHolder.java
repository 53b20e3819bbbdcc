package com.bi.musicstore.music.ui;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bytedance.bdtracker.me1;

/**
 * Wraps nothing, since the data argument is not stored.
 */
public class MusicStoreInfoHolder implements me1 {

    public MusicStoreInfoHolder(MusicStoreInfoData data) {
    }

}
