package com.bi.musicstore.music.ui;

import com.bytedance.bdtracker.me1;

/**
 * Plain data holder with public fields for one segment.
 */
public class MusicSegmentInfo implements me1 {

    public long timeMillis;
    public int segmentIndex;
    public int segmentCount;

}
