/*
 * Event pairing a draft video copied into a new owner's box with the original it was copied from.
 */
package com.bi.minivideo.opt;

import com.bytedance.bdtracker.Marker;

public class DraftChangeEvent implements Marker {

    public final LocalVideo video;
    public final LocalVideo originVideo;

    public DraftChangeEvent(LocalVideo video, LocalVideo originVideo) {
        this.video = video;
        this.originVideo = originVideo;
    }
}
