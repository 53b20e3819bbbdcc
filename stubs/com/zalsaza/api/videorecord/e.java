/*
 * Stand-in for the media engine's audio sample listener (minified name e in
 * com.zalsaza.api.videorecord; the same listener that other callers name MediaSampleListener),
 * which can't be had here: a(info) is told of a sample, a(info, audioTime) of a sample with the
 * audio time (ms) it plays at, so the listener can attach rhythm data to it.
 */
package com.zalsaza.api.videorecord;

import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

public interface e {
    void a(MediaSampleExtraInfo info);

    void a(MediaSampleExtraInfo info, long audioTime);
}
