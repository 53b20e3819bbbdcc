/*
 * A snapshot written by FilterCache.record. filterIds starts empty and stays empty when the
 * session holds no filters.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter ids that a session held after a cache change at a given cache time.
 */
public class FrameRecord {
    public long time;
    public int sessionId;
    public List<Integer> filterIds = new ArrayList<>();

    public FrameRecord(long time, int sessionId) {
        this.time = time;
        this.sessionId = sessionId;
    }
}
