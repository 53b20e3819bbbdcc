/*
 * Immutable message-bus event whose single flag, set at construction, tells subscribers whether to
 * reset every row of the music lists.
 */
package com.bytedance.bdtracker;

/**
 * Posted when the play states of the music lists must be brought up to date: true resets every
 * row (a refresh), false when a track was started from the local lists.
 */
public class MusicInfoStateEvent implements Marker {
    private final boolean refresh;

    public MusicInfoStateEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isLocal() {
        return refresh;
    }
}
