package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/*
 * Stand-in for the media engine's video snapshot generator, which can't be had here. It does the
 * same job with the platform's MediaMetadataRetriever: on a worker thread it takes frameCount
 * frames spread evenly over the chosen range, scales them to the set size and writes them as
 * JPEGs named prefix + index + ".jpg" into the output folder, reporting progress, end or error.
 * Its capture routine is the one that the other snapshot stand-ins (VideoSnapshotter,
 * FrameExtractor) take their frames with.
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
                capture(srcPath, outputDir, filePrefix, "%d", frameCount, width, height, quality, startMs, durationMs,
                        callback, () -> cancelled || callback == null);
            }
        }, "VideoSnapshotGenerator");
        worker.start();
    }

    /**
     * Takes count frames spread evenly over durationMs from startMs (to the video's end when
     * durationMs <= 0), scales them to width x height (0 x 0 keeps the video's size) and writes
     * them as JPEGs named prefix + the index in indexFormat + ".jpg" into outputDir, telling cb the
     * progress (0..1), the end or an error; once stopped says so, it tells nothing more.
     */
    static void capture(String srcPath, String outputDir, String prefix, String indexFormat, int count,
                        int width, int height, int quality, long startMs, long durationMs,
                        ExportCallback cb, BooleanSupplier stopped) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcPath);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long videoMs = d == null ? 0 : Long.parseLong(d);
            long span = durationMs > 0 ? durationMs : Math.max(0, videoMs - startMs);
            File dir = new File(outputDir);
            if (!dir.exists() && !dir.mkdirs()) {
                error(cb, stopped, -1, "can't make " + outputDir);
                return;
            }
            for (int i = 0; i < count; i++) {
                if (stopped.getAsBoolean()) {
                    return;
                }
                long timeMs = startMs + span * i / count;
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    error(cb, stopped, -2, "no frame at " + timeMs + " ms");
                    return;
                }
                if (width > 0 && height > 0 && (frame.getWidth() != width || frame.getHeight() != height)) {
                    Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                    frame.recycle();
                    frame = scaled;
                }
                String name = prefix + String.format(Locale.US, indexFormat, i) + ".jpg";
                try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                    frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
                } finally {
                    frame.recycle();
                }
                if (!stopped.getAsBoolean()) {
                    cb.onProgress((i + 1) / (float) count);
                }
            }
            if (!stopped.getAsBoolean()) {
                cb.onEnd();
            }
        } catch (Exception e) {
            error(cb, stopped, -3, String.valueOf(e.getMessage()));
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private static void error(ExportCallback cb, BooleanSupplier stopped, int code, String message) {
        if (!stopped.getAsBoolean()) {
            cb.onError(code, message);
        }
    }
}
