/*
 * Stand-in for what the media engine's audio (a) and video frame (b) data stores share, which can't
 * be had here. The engine keeps the data of each recorded segment; this keeps only each segment's
 * length in milliseconds: truncate a segment (applied on commit, dropped on cancel), remove segments,
 * clear, and bracket a load from a file. a and b give these the engine's minified names.
 */
package com.zalsaza.datamanager;

import java.util.ArrayList;
import java.util.List;

class SegmentLengths {

    private final List<Long> segments = new ArrayList<>();
    private int pendingIndex = -1;
    private long pendingLength;
    private boolean loading;

    /** Removes the segment at index and every later one. */
    public synchronized void a(int index) {
        while (segments.size() > Math.max(index, 0)) {
            segments.remove(segments.size() - 1);
        }
    }

    /** Marks segment index to be cut to length ms; applied by applyCut, dropped by dropCut. */
    public synchronized void a(int index, long length) {
        pendingIndex = index;
        pendingLength = length;
    }

    /** The length ms that a segment is marked to be cut to, or -1 with no cut marked. */
    public synchronized long pendingLength() {
        return pendingIndex < 0 ? -1 : pendingLength;
    }

    synchronized void applyCut() {
        if (pendingIndex >= 0 && pendingIndex < segments.size()) {
            segments.set(pendingIndex, pendingLength);
        }
        pendingIndex = -1;
    }

    synchronized void dropCut() {
        pendingIndex = -1;
    }

    synchronized void clear() {
        segments.clear();
        pendingIndex = -1;
    }

    /** A segment's data is being loaded from a file. */
    synchronized void loadStart() {
        loading = true;
    }

    /** The segment load ended: the segment is added. */
    synchronized void loadEnd() {
        if (loading) {
            segments.add(0L);
        }
        loading = false;
    }
}
