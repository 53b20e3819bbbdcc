/*
 * Integer x, y pair; the constructor overwrites both -1 defaults.
 */
package com.bytedance.bdtracker;

public class Point implements Marker{
    public int y = -1;
    public int x = -1;

    public Point(int x, int y) {
        this.y = y;
        this.x = x;
    }
}
