package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

/**
 * Download progress of a game item: c its position, a the item, b whether recording was running.
 */
public class jh implements Marker {
    public final GameItem a;
    public final boolean b;
    public final int c;

    public jh(int c, GameItem a, boolean b) {
        this.c = c;
        this.a = a;
        this.b = b;
    }
}
