/*
 * Event holding just the selected item, fixed once by the constructor and never changed
 * afterwards.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

/**
 * A game item was selected for recording: item is that item.
 */
public class GameItemSelectedEvent implements Marker {
    public final GameItem item;

    public GameItemSelectedEvent(GameItem item) {
        this.item = item;
    }
}
