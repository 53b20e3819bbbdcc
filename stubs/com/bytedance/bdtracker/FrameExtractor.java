/*
 * Stand-in for the media engine's frame extractor (an ffmpeg tool of the engine), which can't be
 * had here. It takes the frames with VideoSnapshotGenerator's capture routine: setRange(start, end) starts
 * the job on a worker thread, which writes frameInterval evenly spaced frames of the range as
 * JPEG files "<prefix><nnnn>.jpg" into the output folder, scaled to the set size, then calls
 * onEnd (onError when the video or a frame can't be read). cancel() stops it.
 */
package com.bytedance.bdtracker;

public class FrameExtractor {

    private String videoPath;
    private String outputDir;
    private String prefix = "";
    private int frameCount = 1;
    private int width;
    private int height;
    private int quality = 90;
    private volatile ExportCallback callback;
    private volatile boolean cancelled;

    public void setSource(String videoPath, String outputDir) {
        this.videoPath = videoPath;
        this.outputDir = outputDir;
    }

    public void setFilePrefix(String prefix) {
        this.prefix = prefix;
    }

    /** How many frames to take from the range. */
    public void setFrameInterval(int frameCount) {
        this.frameCount = Math.max(1, frameCount);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    /** Takes the frames between startMs and endMs. */
    public void setRange(int startMs, int endMs) {
        cancelled = false;
        new Thread(() -> VideoSnapshotGenerator.capture(videoPath, outputDir, prefix, "%04d", frameCount, width, height,
                quality, startMs, Math.max(1, endMs - startMs), callback, () -> cancelled || callback == null),
                "FrameExtractor").start();
    }

    public void cancel() {
        cancelled = true;
    }

}
