/*
 * Immutable event pairing a music id with its new play state. Both values are fixed in the
 * constructor and read through getters.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.IMusicStoreClient;

/**
 * Posted when a track's play state changes; a music id of 0 means whichever track is playing.
 */
public class PlayStateChangeEvent implements Marker {
    private final long musicId;
    private final IMusicStoreClient.PlayState playState;

    /**
     * playState is stored as given, so a null passed here reaches subscribers as null.
     */
    public PlayStateChangeEvent(long musicId, IMusicStoreClient.PlayState playState) {
        this.musicId = musicId;
        this.playState = playState;
    }

    public long getMusicId() {
        return musicId;
    }

    public IMusicStoreClient.PlayState getPlayState() {
        return playState;
    }
}
