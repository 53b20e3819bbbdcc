/*
 * Declares a media clock started at presentation timestamps and queried with system times.
 */
package com.zalsaza.svplayer;

public interface IMediaClock {

    long getOffsetFrom(long sysTime);

    void startAt(long pts);

    void startAtIncrase(long pts);
}
