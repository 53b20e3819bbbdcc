/*
 * Event whose fields are final and set once; the constructor takes position first, then item and
 * recording, unlike the order of the fields.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

/**
 * Download progress of a game item: item is that item, position its position, and recording says
 * whether recording was running.
 */
public class GameItemProgressEvent implements Marker {
    public final GameItem item;
    public final boolean recording;
    public final int position;

    public GameItemProgressEvent(int position, GameItem item, boolean recording) {
        this.position = position;
        this.item = item;
        this.recording = recording;
    }
}
