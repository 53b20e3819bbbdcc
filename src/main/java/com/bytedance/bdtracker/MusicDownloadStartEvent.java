/*
 * Message-bus event carrying the track whose download began; the field is final and is set once by
 * the constructor.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.MusicStoreInfoData;

/**
 * The music of a game started downloading.
 */
public class MusicDownloadStartEvent implements Marker {
    public final MusicStoreInfoData musicInfo;

    public MusicDownloadStartEvent(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }
}
