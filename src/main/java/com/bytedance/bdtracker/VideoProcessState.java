/*
 * Which constructor is used fixes whether the task has ended. Success and failure are then told
 * apart by whether message is null. errorCode, fromCamera and outputPath are public mutable fields
 * that the poster sets after construction.
 */
package com.bytedance.bdtracker;

/**
 * State of a video merge or transcode, posted on the message bus: still running with a progress,
 * ended with an error message, or ended well (then outputPath may name the produced file).
 */
public class VideoProcessState implements Marker {

    private final boolean finished;
    private final String message;

    /** Progress of a running task, 0..1. */
    public final float progress;
    /** Status code of a failed task; 2 means another task was still running. */
    public int errorCode;
    /** True when the camera screen started the task. */
    public boolean fromCamera;
    /** Path of the produced file, when the task sets one. */
    public String outputPath;

    /** An ended task: failed with message, or, with a null message, succeeded. */
    public VideoProcessState(boolean finished, String message) {
        this.finished = finished;
        this.message = message;
        // For example, new VideoProcessState(true, "disk full") has progress 1 and isFailed()
        // true. new VideoProcessState(false, (String) null) is a running task with progress 0.
        this.progress = finished ? 1f : 0f;
    }

    /** A running task with its progress (0..1), or with finished true a task that ended well. */
    public VideoProcessState(boolean finished, float progress) {
        this.finished = finished;
        this.message = null;
        // No message can be set here, so with finished true this constructor always gives a
        // success, never a failure.
        this.progress = progress;
    }

    /** True when the task ended with an error. */
    public boolean isFailed() {
        // A running task is neither failed nor succeeded, whatever its message.
        return finished && message != null;
    }

    /** True when the task ended well. */
    public boolean isSucceeded() {
        return finished && message == null;
    }
}
