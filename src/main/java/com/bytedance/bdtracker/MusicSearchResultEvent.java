/*
 * Immutable message-bus event for one page of search results, filled once by the constructor.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import java.util.List;

/**
 * One page of search results: whether it replaces the shown list, whether more pages remain, and
 * the tracks.
 */
public class MusicSearchResultEvent implements Marker {
    /**
     * When false, this page follows the one already shown instead of replacing it.
     */
    private final boolean refresh;
    private final boolean hasMore;
    /**
     * Stored as given, so it may be null or empty; the constructor checks nothing.
     */
    private final List<MusicStoreInfoData> musicList;

    public MusicSearchResultEvent(boolean refresh, boolean hasMore, List<MusicStoreInfoData> musicList) {
        this.refresh = refresh;
        this.hasMore = hasMore;
        this.musicList = musicList;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }
}
