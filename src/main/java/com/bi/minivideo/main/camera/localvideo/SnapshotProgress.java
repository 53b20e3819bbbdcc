/*
 * An immutable progress report; a consumer can treat current == total as the sign that the folder
 * at path is complete.
 */
package com.bi.minivideo.main.camera.localvideo;

/**
 * Progress of taking a clip's snapshot frames: current of total frames written into the folder at
 * path. The last emission has current == total.
 */
public class SnapshotProgress {

    public final int total;
    public final int current;
    public final String path;

    public SnapshotProgress(int total, int current, String path) {
        this.total = total;
        this.current = current;
        this.path = path;
    }
}
