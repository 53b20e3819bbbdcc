package com.bytedance.bdtracker;

/*
 * Stand-in for the media engine's video snapshotter, which can't be had here. It does the job with
 * VideoSnapshotGenerator's capture routine: on a worker thread it takes the set number of frames,
 * spread evenly over the chosen range, scales them to the set size (0 x 0 keeps the video's size)
 * and writes them as JPEGs named prefix + index + ".jpg" into the output folder, telling the
 * listener the progress (0..1), the end or an error.
 */
public class VideoSnapshotter {

    private String srcPath;
    private String outputDir;
    private String filePrefix = "";
    private int snapshotCount = 1;
    private int width;
    private int height;
    private int quality = 80;
    private double snapshotTimeSec;
    private volatile MediaListener listener;
    private volatile boolean cancelled;

    public void setPath(String srcPath, String outputDir) {
        this.srcPath = srcPath;
        this.outputDir = outputDir;
    }

    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix == null ? "" : filePrefix;
    }

    public void setSnapshotCount(int count) {
        this.snapshotCount = Math.max(1, count);
    }

    public void setSnapshotSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /** Where start() begins, in seconds from the start of the video. */
    public void setSnapshotTime(double seconds) {
        this.snapshotTimeSec = seconds;
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    /** The same listener in the ExportCallback form. */
    public void setMediaListener(final ExportCallback callback) {
        this.listener = callback == null ? null : new MediaListener() {
            @Override
            public void onFinished() {
                callback.onEnd();
            }

            @Override
            public void onProgress(float progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onInfo(int code, String message) {
                callback.onEvent(code, message);
            }
        };
    }

    /** Takes the frames from the snapshot time to the end of the video. */
    public void start() {
        run((long) (snapshotTimeSec * 1000), -1);
    }

    /** Takes the frames of durationMs milliseconds from startMs. */
    public void snapshotRange(int startMs, int durationMs) {
        run(startMs, durationMs);
    }

    /** Stops a running capture; the listener hears nothing more. */
    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
        listener = null;
    }

    private void run(final long startMs, final long durationMs) {
        cancelled = false;
        final ExportCallback told = new ExportCallback() {
            @Override
            public void onEnd() {
                MediaListener l = listener;
                if (l != null) {
                    l.onFinished();
                }
            }

            @Override
            public void onError(int code, String message) {
                MediaListener l = listener;
                if (l != null) {
                    l.onError(code, message);
                }
            }

            @Override
            public void onProgress(float progress) {
                MediaListener l = listener;
                if (l != null) {
                    l.onProgress(progress);
                }
            }
        };
        new Thread(() -> VideoSnapshotGenerator.capture(srcPath, outputDir, filePrefix, "%d", snapshotCount, width,
                height, quality, startMs, durationMs, told, () -> cancelled), "VideoSnapshotter").start();
    }
}
