/*
 * Stand-in for the media engine's video frame data store (minified name b in
 * com.zalsaza.datamanager), which can't be had here. The engine keeps the frame data of each
 * recorded segment; this stand-in keeps only each segment's length in milliseconds, with the same
 * calls: truncate a segment (applied on commit, dropped on cancel), remove segments, clear, and
 * bracket a load from a file.
 */
package com.zalsaza.datamanager;

import java.util.ArrayList;
import java.util.List;

public class b {

    private static final b INSTANCE = new b();

    private final List<Long> segments = new ArrayList<>();
    private int pendingIndex = -1;
    private long pendingLength;
    private boolean loading;

    public static b u() {
        return INSTANCE;
    }

    /** Removes the segment at index and every later one. */
    public synchronized void a(int index) {
        while (segments.size() > Math.max(index, 0)) {
            segments.remove(segments.size() - 1);
        }
    }

    /** Marks segment index to be cut to length ms; applied by c(), dropped by q(). */
    public synchronized void a(int index, long length) {
        pendingIndex = index;
        pendingLength = length;
    }

    /** Applies the pending cut. */
    public synchronized void c() {
        if (pendingIndex >= 0 && pendingIndex < segments.size()) {
            segments.set(pendingIndex, pendingLength);
        }
        pendingIndex = -1;
    }

    /** Drops the pending cut. */
    public synchronized void q() {
        pendingIndex = -1;
    }

    /** Clears every segment. */
    public synchronized void p() {
        segments.clear();
        pendingIndex = -1;
    }

    /** A segment's data is being loaded from a file. */
    public synchronized void r() {
        loading = true;
    }

    /** The segment load ended: the segment is added. */
    public synchronized void s() {
        if (loading) {
            segments.add(0L);
        }
        loading = false;
    }
}
