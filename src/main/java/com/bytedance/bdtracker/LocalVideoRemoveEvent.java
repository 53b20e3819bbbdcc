/*
 * A two-field event built once and read through getters. The list is kept by reference, so
 * receivers get the same list object the poster passed, not a copy.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;

import java.util.List;

/**
 * Posted when an item leaves the local-media selection: the removed item and the selection
 * (timeline) list it was in, so the video and photo pages can update their marks.
 */
public class LocalVideoRemoveEvent implements Marker {

    private final LocalInfo localInfo;
    private final List<LocalInfo> localInfos;

    public LocalVideoRemoveEvent(LocalInfo localInfo, List<LocalInfo> localInfos) {
        this.localInfo = localInfo;
        this.localInfos = localInfos;
    }

    public LocalInfo getLocalInfo() {
        return localInfo;
    }

    public List<LocalInfo> getLocalInfos() {
        return localInfos;
    }
}
