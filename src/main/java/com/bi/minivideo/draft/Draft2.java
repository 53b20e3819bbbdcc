/*
 * Plain data holder with two public fields and no behaviour; a new instance has id 0 and type 0.
 */
package com.bi.minivideo.draft;

/**
 * A draft offered for reopening: its id in the draft store and its type (16 a recording, 32 and
 * 49 the kinds that reopen in mode 2).
 */
public class Draft2 {

    public long draftId;
    public int type;
}
