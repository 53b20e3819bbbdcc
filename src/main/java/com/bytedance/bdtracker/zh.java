package com.bytedance.bdtracker;

/**
 * Scroll a game list: a the type id of the list, b the position.
 */
public class zh implements Marker {
    public final int a;
    public final int b;

    public zh(int a, int b) {
        this.a = a;
        this.b = b;
    }
}
