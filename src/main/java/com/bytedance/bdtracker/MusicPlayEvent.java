/*
 * Message-bus event handing subscribers the track that began playing; the object is stored and
 * returned as given, with no null check.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.MusicStoreInfoData;

/**
 * Posted when a downloaded track starts playing.
 */
public class MusicPlayEvent implements Marker {
    private final MusicStoreInfoData musicInfo;

    public MusicPlayEvent(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MusicStoreInfoData getMusicInfo() {
        return musicInfo;
    }
}
