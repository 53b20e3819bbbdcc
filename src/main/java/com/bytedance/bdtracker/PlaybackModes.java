/*
 * Static ints for mode and type: the primary values are 1 and the secondary values 2.
 */
package com.bytedance.bdtracker;

public class PlaybackModes {
    public static int MODE_PRIMARY = 1;
    public static int MODE_SECONDARY = 2;
    public static int TYPE_PRIMARY = 1;
    public static int TYPE_SECONDARY = 2;
}
