/*
 * Stand-in for the media engine's audio data store (minified name a in com.zalsaza.datamanager),
 * which can't be had here: SegmentLengths under the engine's names for it.
 */
package com.zalsaza.datamanager;

public class a extends SegmentLengths {

    private static final a INSTANCE = new a();

    public static a s() {
        return INSTANCE;
    }

    /** Applies the pending cut. */
    public void d() {
        applyCut();
    }

    /** Drops the pending cut. */
    public void p() {
        dropCut();
    }

    /** Clears every segment. */
    public void o() {
        clear();
    }

    public void q() {
        loadStart();
    }

    public void r() {
        loadEnd();
    }
}
