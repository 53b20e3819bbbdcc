/*
 * Holds the list reference it was given and hands that same reference back from getMusicList; it
 * implements Marker like the other bus events.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import java.util.List;

/**
 * Posted with the music files found on the device.
 */
public class LocalMusicListEvent implements Marker {
    private final List<MusicStoreInfoData> musicList;

    public LocalMusicListEvent(List<MusicStoreInfoData> musicList) {
        this.musicList = musicList;
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }
}
