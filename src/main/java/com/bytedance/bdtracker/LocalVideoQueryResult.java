/*
 * Holds one page of local media results together with a flag telling whether it is the last page.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.camera.LocalMediaInfo;

import java.util.List;

public final class LocalVideoQueryResult implements Marker {

    private List<LocalMediaInfo> mediaList;
    private final boolean end;

    public LocalVideoQueryResult(List<LocalMediaInfo> list, boolean isEnd) {
        this.end = isEnd;
        this.mediaList = list;
    }

    /** True when the query has delivered its last page. */
    public boolean isEnd() {
        return end;
    }

    /**
     * Returns the list exactly as it was passed to the constructor, including null.
     */
    public List<LocalMediaInfo> getMediaInfos() {
        return mediaList;
    }
}
