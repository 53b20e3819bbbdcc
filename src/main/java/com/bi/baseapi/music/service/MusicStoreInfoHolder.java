package com.bi.baseapi.music.service;

import com.bytedance.bdtracker.Marker;

/**
 * Immutable holder that carries one track as a Marker value.
 */
public final class MusicStoreInfoHolder implements Marker {
    private final MusicStoreInfoData music;

    public MusicStoreInfoHolder(MusicStoreInfoData music) {
        this.music = music;
    }

    public MusicStoreInfoData getMusic() {
        return music;
    }
}
