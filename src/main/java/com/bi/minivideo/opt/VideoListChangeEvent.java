package com.bi.minivideo.opt;

import com.bytedance.bdtracker.me1;

import io.objectbox.Box;

/**
 * Signals only that the video list changed; listeners must query the box again for the current
 * data.
 */
public class VideoListChangeEvent implements me1 {

    // the boxes are not kept; the event only signals that the video list changed
    public VideoListChangeEvent(Box<LocalVideo> box, Box<LocalVideo> oldBox) {
    }
}
