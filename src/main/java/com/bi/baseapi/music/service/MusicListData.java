/*
 * One page of a music list response: musicInfoViews holds the entries, alongside isEnd, cursor and
 * nextCursor. The two getters turn the entries into MusicInfo or MusicStoreInfoData lists. Each
 * call goes through MusicInfoView.getMusic, which writes the collection flag onto the underlying
 * track.
 */
package com.bi.baseapi.music.service;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class MusicListData {
    public List<MusicInfoView> musicInfoViews;
    public boolean isEnd;
    public String cursor;
    public long nextCursor;


    /**
     * Null entries and entries with no music are skipped.
     */
    public List<MusicInfo> getMusicInfoList() {
        if (musicInfoViews != null) {
            List<MusicInfo> list = new ArrayList<>(musicInfoViews.size());
            for (MusicInfoView data : musicInfoViews) {
                if (data != null) {
                    MusicStoreInfoData tempData = data.getMusic();
                    if (tempData != null) {
                        list.add(tempData.generateMusicInfo());
                    }
                }
            }
            return list;
        } else {
            // Collections.emptyList is immutable, so callers must not add to the result when there
            // are no entries.
            return Collections.emptyList();
        }
    }

    public List<MusicStoreInfoData> getMusicList() {
        if (musicInfoViews != null) {
            List<MusicStoreInfoData> list = new ArrayList<>(musicInfoViews.size());
            for (MusicInfoView data : musicInfoViews) {
                if (data != null) {
                    // Unlike getMusicInfoList, a view with a null track adds a null element here.
                    list.add(data.getMusic());
                }
            }
            return list;
        } else {
            return Collections.emptyList();
        }
    }

    @Keep
    public static class MusicInfoView {

        //是否收藏
        public boolean isCollection;
        public MusicStoreInfoData biuMusicView;

        public MusicInfoView(boolean isCollection, MusicStoreInfoData musicView) {
            this.isCollection = isCollection;
            this.biuMusicView = musicView;
        }

        public MusicStoreInfoData getMusic() {
            if (biuMusicView != null) {
                // Mutates the shared track: every read sets isCollected to 1 or 0 from
                // isCollection.
                biuMusicView.isCollected = isCollection ? 1 : 0;
            }
            return biuMusicView;
        }

        public long getMusicId(){
            // Returns 0 when no track is attached.
            return biuMusicView != null?biuMusicView.id:0;
        }
    }
}
