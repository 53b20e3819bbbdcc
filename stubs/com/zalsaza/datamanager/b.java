/*
 * Stand-in for the media engine's video frame data store (minified name b in
 * com.zalsaza.datamanager), which can't be had here: SegmentLengths under the engine's names for it.
 */
package com.zalsaza.datamanager;

public class b extends SegmentLengths {

    private static final b INSTANCE = new b();

    public static b u() {
        return INSTANCE;
    }

    /** Applies the pending cut. */
    public void c() {
        applyCut();
    }

    /** Drops the pending cut. */
    public void q() {
        dropCut();
    }

    /** Clears every segment. */
    public void p() {
        clear();
    }

    public void r() {
        loadStart();
    }

    public void s() {
        loadEnd();
    }
}
