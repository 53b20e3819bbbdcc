/*
 * Message-bus event for a loaded category page; every value is fixed at construction, and noMore
 * is a public field instead of having a getter.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import java.util.List;

/**
 * One page of a music category: its tracks, the category, the cursor of the next page and
 * whether this was the last page.
 */
public class MusicStoreInfoDataEvent implements Marker {
    private final List<MusicStoreInfoData> musicList;
    /**
     * Tells subscribers which category this page belongs to.
     */
    private final int typeId;
    /**
     * Stored as received, to be sent back when the next page of this category is requested.
     */
    private final long nextRequestId;
    public final boolean noMore;

    public MusicStoreInfoDataEvent(List<MusicStoreInfoData> musicList, int typeId, long nextRequestId, boolean noMore) {
        this.musicList = musicList;
        this.typeId = typeId;
        this.nextRequestId = nextRequestId;
        this.noMore = noMore;
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    public int getTypeId() {
        return typeId;
    }

    public long getNextRequestId() {
        return nextRequestId;
    }
}
