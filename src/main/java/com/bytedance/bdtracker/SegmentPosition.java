/*
 * Mutable result holder that locates a composed-video time by clip index, in-clip time and
 * transition offset.
 */
package com.bytedance.bdtracker;

/**
 * Where a time of the composed video falls: the clip's index, the time within that clip (in
 * microseconds) and, inside a transition, the offset into it (else -1).
 */
public class SegmentPosition {
    public int index;
    public long time;
    public long transitionTime;
}
