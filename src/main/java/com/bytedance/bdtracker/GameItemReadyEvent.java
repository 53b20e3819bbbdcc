package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

/**
 * A game item finished downloading: item the item, recording whether recording was running.
 */
public class GameItemReadyEvent implements Marker {
    public final GameItem item;
    public final boolean recording;

    public GameItemReadyEvent(GameItem item, boolean recording) {
        this.item = item;
        this.recording = recording;
    }
}
