package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

/**
 * A game item was clicked in a game type list: a the type id, b the position, c the item.
 */
public class sh implements Marker {
    public final int a;
    public final int b;
    public final GameItem c;

    public sh(int a, int b, GameItem c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
