package com.bytedance.bdtracker;

import com.bi.minivideo.camera.LocalMediaInfo;

import java.util.List;

public final class LocalVideoQueryResult implements Marker {

    /**
     * Holds the caller's list itself, so changes through either reference are visible to both.
     */
    private List<LocalMediaInfo> mediaList;
    private final boolean multiSelect;

    public LocalVideoQueryResult(List<LocalMediaInfo> list, boolean isMultiSelect) {
        this.multiSelect = isMultiSelect;
        this.mediaList = list;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public List<LocalMediaInfo> getMediaList() {
        return mediaList;
    }
}
