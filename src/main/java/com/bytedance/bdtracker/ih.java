package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

/**
 * A game item finished downloading: a the item, b whether recording was running.
 */
public class ih implements Marker {
    public final GameItem a;
    public final boolean b;

    public ih(GameItem a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
