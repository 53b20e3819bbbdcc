/*
 * An immutable event value: the constructor sets the type, the track id and the action once, and
 * they are read through public final fields.
 */
package com.bi.musicstore.music.ui;

import com.bytedance.bdtracker.Marker;

/**
 * Posted when a track was collected (action 0) or uncollected (action 1); type 0 is music.
 */
public class MusicFavoriteEvent implements Marker {
    public final int type;
    public final long musicId;
    public final int action;

    public MusicFavoriteEvent(int type, long musicId, int action) {
        this.type = type;
        this.musicId = musicId;
        this.action = action;
    }
}
