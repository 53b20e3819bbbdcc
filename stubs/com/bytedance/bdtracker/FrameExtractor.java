/*
 * Stand-in for the media engine's frame extractor (an ffmpeg tool of the engine), which can't be
 * had here. It takes the frames with MediaMetadataRetriever instead: setRange(start, end) starts
 * the job on a worker thread, which writes frameInterval evenly spaced frames of the range as
 * JPEG files "<prefix><nnnn>.jpg" into the output folder, scaled to the set size, then calls
 * onEnd (onError when the video can't be read). cancel() stops it.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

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
        new Thread(() -> extract(startMs, endMs), "FrameExtractor").start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void extract(int startMs, int endMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            File dir = new File(outputDir);
            dir.mkdirs();
            long span = Math.max(0, endMs - startMs);
            for (int i = 0; i < frameCount && !cancelled; i++) {
                long timeUs = (startMs + span * i / frameCount) * 1000L;
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                if (width > 0 && height > 0) {
                    frame = Bitmap.createScaledBitmap(frame, width, height, true);
                }
                File out = new File(dir, prefix + String.format(Locale.US, "%04d", i) + ".jpg");
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                }
                ExportCallback cb = callback;
                if (cb != null) {
                    cb.onProgress((i + 1f) / frameCount);
                }
            }
            ExportCallback cb = callback;
            if (cb != null && !cancelled) {
                cb.onEnd();
            }
        } catch (RuntimeException | IOException e) {
            ExportCallback cb = callback;
            if (cb != null) {
                cb.onError(-1, String.valueOf(e.getMessage()));
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
