package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/*
 * Stand-in for the media engine's video snapshot generator, which can't be had here. It does the
 * same job with the platform's MediaMetadataRetriever: on a worker thread it takes frameCount
 * frames spread evenly over the chosen range, scales them to the set size and writes them as
 * JPEGs named prefix + index + ".jpg" into the output folder, reporting progress, end or error.
 */
public class VideoSnapshotGenerator implements Controller {

    private String srcPath;
    private String outputDir;
    private String filePrefix = "";
    private int frameCount = 1;
    private int width;
    private int height;
    private int quality = 80;
    private ExportCallback callback;
    private volatile boolean cancelled;
    private Thread worker;

    public void setPath(String srcPath, String outputDir) {
        this.srcPath = srcPath;
        this.outputDir = outputDir;
    }

    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix == null ? "" : filePrefix;
    }

    public void setFrameCount(int frameCount) {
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

    /** Frames from startMs over durationMs milliseconds. */
    public void captureRange(int startMs, int durationMs) {
        start(startMs, durationMs);
    }

    /** Frames from startSec seconds to the end of the video. */
    public void captureFrom(double startSec) {
        start((long) (startSec * 1000), -1);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
        callback = null;
    }

    private void start(final long startMs, final long durationMs) {
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                capture(startMs, durationMs);
            }
        }, "VideoSnapshotGenerator");
        worker.start();
    }

    private void capture(long startMs, long durationMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcPath);
            long videoMs = 0;
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (d != null) {
                videoMs = Long.parseLong(d);
            }
            long span = durationMs > 0 ? durationMs : Math.max(0, videoMs - startMs);
            File dir = new File(outputDir);
            if (!dir.exists() && !dir.mkdirs()) {
                error(-1, "can't make " + outputDir);
                return;
            }
            for (int i = 0; i < frameCount; i++) {
                if (cancelled) {
                    return;
                }
                long timeMs = startMs + span * i / frameCount;
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    error(-2, "no frame at " + timeMs + " ms");
                    return;
                }
                if (width > 0 && height > 0 && (frame.getWidth() != width || frame.getHeight() != height)) {
                    Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                    frame.recycle();
                    frame = scaled;
                }
                FileOutputStream out = new FileOutputStream(new File(dir, filePrefix + i + ".jpg"));
                try {
                    frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
                } finally {
                    out.close();
                    frame.recycle();
                }
                ExportCallback cb = callback;
                if (cb != null) {
                    cb.onProgress((i + 1) / (float) frameCount);
                }
            }
            ExportCallback cb = callback;
            if (cb != null && !cancelled) {
                cb.onEnd();
            }
        } catch (Exception e) {
            error(-3, String.valueOf(e.getMessage()));
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void error(int code, String message) {
        ExportCallback cb = callback;
        if (cb != null && !cancelled) {
            cb.onError(code, message);
        }
    }
}
