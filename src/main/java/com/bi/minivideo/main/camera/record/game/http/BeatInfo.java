/*
 * Immutable beat marker holding a time and a quality value, read from the "beatList" JSON array.
 */
package com.bi.minivideo.main.camera.record.game.http;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class BeatInfo {
    public final int time;
    public final float quality;

    public BeatInfo(int time, float quality) {
        this.time = time;
        this.quality = quality;
    }
}
