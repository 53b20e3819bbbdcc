/*
 * Pairs an integer type with a music store entry as a Marker, with both public fields filled in by
 * the constructor.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.MusicStoreInfoData;

public class MusicStoreSelection implements Marker {
    public MusicStoreInfoData musicInfo;

    public int type;

    public MusicStoreSelection(int type, MusicStoreInfoData musicInfoData) {
        this.type = type;
        this.musicInfo = musicInfoData;
    }

}
