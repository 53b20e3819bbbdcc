package com.bytedance.bdtracker;

/**
 * A video crop session of the media engine.
 */
public interface dd0 {

    /** Told of the progress of a crop session: the progress, the offset and the time cropped. */
    interface b {
        void a(int progress, int cropOffset, int cropTime);
    }
}
