package com.bi.baseapi.music.service;

import com.bytedance.bdtracker.me1;

/**
 * Immutable holder that carries one track as a me1 value.
 */
public final class MusicStoreInfoHolder implements me1 {
    private final MusicStoreInfoData music;

    public MusicStoreInfoHolder(MusicStoreInfoData music) {
        this.music = music;
    }

    public MusicStoreInfoData getMusic() {
        return music;
    }
}
