/*
 * Namespace for the listener that a media-engine crop session reports its progress to. The outer
 * interface declares no methods of its own.
 */
package com.bytedance.bdtracker;

/**
 * A video crop session of the media engine.
 */
public interface VideoCropSession {

    /** Told of the progress of a crop session: the progress, the offset and the time cropped. */
    interface ProgressListener {
        void onCropProgress(int progress, int cropOffset, int cropTime);
    }
}
