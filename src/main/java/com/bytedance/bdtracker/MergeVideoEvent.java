/*
 * Event describing the state of a video merge: success, status, progress, error details and
 * snapshot strings. Each constructor sets only one subset of fields and leaves the rest at Java
 * defaults (false, 0 or null), so a receiver should read the fields that match the constructor
 * used.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

public class MergeVideoEvent implements Marker {

    public boolean success;
    public int status;
    public boolean finished;
    public boolean error;
    public float progress;
    public String message;
    public int errorType;
    /**
     * Starts as an empty list rather than null, whichever constructor is used.
     */
    public List<String> snapshots = new ArrayList<>();
    /** True when the merge was started by giving up the take (closing the record screen). */
    public boolean isOnGiveUp;

    public MergeVideoEvent(boolean error, int errorType, String message) {
        this.error = error;
        this.errorType = errorType;
        this.message = message;
    }

    public boolean isError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Leaves out status, finished and isOnGiveUp.
     */
    @Override
    public String toString() {
        return "VideoRecordEventResult{" +
                "success=" + success +
                ", error=" + error +
                ", progress=" + progress +
                ", message='" + message + '\'' +
                ", errorType=" + errorType +
                ", snapshots=" + snapshots +
                '}';
    }

    public MergeVideoEvent(boolean success, int status) {
        this.success = success;
        this.status = status;
    }

    public MergeVideoEvent(boolean error, String message) {
        this.error = error;
        this.message = message;
    }

    public MergeVideoEvent(boolean success, float progress) {
        this.success = success;
        this.progress = progress;
    }
}
