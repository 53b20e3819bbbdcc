/*
 * Event pairing the finished item with the recording state at the moment it was posted; both
 * fields are final.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

/**
 * A game item finished downloading: item is that item, and recording says whether recording was running.
 */
public class GameItemReadyEvent implements Marker {
    public final GameItem item;
    public final boolean recording;

    public GameItemReadyEvent(GameItem item, boolean recording) {
        this.item = item;
        this.recording = recording;
    }
}
