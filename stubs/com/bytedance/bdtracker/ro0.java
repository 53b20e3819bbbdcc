package com.bytedance.bdtracker;

/*
 * Stand-in for the media engine's segment cut writer (minified name ro0), which can't be had here:
 * a(path) writes the recorded segment that the engine's data stores hold, cut to the length marked
 * on them (com.zalsaza.datamanager.a and b), to the file at path. The stand-in data stores keep no
 * frame data (the stand-in recorder records none), so nothing is written.
 */
public final class ro0 {

    private ro0() {
    }

    public static void a(String path) {
    }
}
