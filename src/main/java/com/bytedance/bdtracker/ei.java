package com.bytedance.bdtracker;

/**
 * One item of a game list must be redrawn: a its position, b the type id of its list.
 */
public class ei implements Marker {
    public final int a;
    public final int b;

    public ei(int a, int b) {
        this.a = a;
        this.b = b;
    }
}
