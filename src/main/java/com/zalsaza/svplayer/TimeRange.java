/*
 * Two public microsecond bounds with a printable form: 0 and 3000000 print as [0, 3000000].
 */
package com.zalsaza.svplayer;

/**
 * A segment's span on its own timeline, in microseconds: from mStartDts to mEndDts.
 */
public class TimeRange {
    public long mStartDts;
    public long mEndDts;

    @Override
    public String toString() {
        return "[" + mStartDts + ", " + mEndDts + "]";
    }
}
