package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

/**
 * A game item was selected for recording: a the item.
 */
public class ai implements Marker {
    public final GameItem a;

    public ai(GameItem a) {
        this.a = a;
    }
}
