/*
 * Message-bus event for a ready track; the info is final, while duration is a mutable public field
 * that stays 0 unless set after construction.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.MusicStoreInfoData;

/**
 * The music of a game is ready: its info and its duration in seconds.
 */
public class MusicStoreInfoEvent implements Marker {
    public final MusicStoreInfoData musicInfo;
    public int duration;

    public MusicStoreInfoEvent(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }
}
