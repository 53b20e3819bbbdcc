package com.bi.minivideo.opt;

import com.bytedance.bdtracker.Marker;

import io.objectbox.Box;

/**
 * Signals only that the video list changed; listeners must query the box again for the current
 * data.
 */
public class VideoListChangeEvent implements Marker {

    // the boxes are not kept; the event only signals that the video list changed
    public VideoListChangeEvent(Box<LocalVideo> box, Box<LocalVideo> oldBox) {
    }
}
