/*
 * Marker carrying a time in milliseconds plus a segment index and count.
 */
package com.bi.musicstore.music.ui;

import com.bytedance.bdtracker.Marker;

public class MusicSegmentInfo implements Marker {

    public long timeMillis;
    public int segmentIndex;
    public int segmentCount;

}
