/*
 * Message-bus event that hands subscribers the fetched category list, stored as given without a
 * copy or a null check.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.MusicNavData;

import java.util.List;

/**
 * Posted with the music categories fetched from the server.
 */
public class MusicNavInfoEvent implements Marker {
    private final List<MusicNavData> navList;

    public MusicNavInfoEvent(List<MusicNavData> navList) {
        this.navList = navList;
    }

    public List<MusicNavData> getNavList() {
        return navList;
    }
}
