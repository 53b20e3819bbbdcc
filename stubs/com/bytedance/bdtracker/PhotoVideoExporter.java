package com.bytedance.bdtracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the media engine's photo-to-video exporter, which can't be had here (it needs the
 * engine's encoder). It keeps the job's settings; start() reports at once, on a worker thread,
 * that the export is not available, and b() releases the job.
 */
public class PhotoVideoExporter {

    private final List<com.zalsaza.api.config.a> images = new ArrayList<>();
    private int width;
    private int height;
    private String outputPath;
    private float frameRate;
    private volatile ExportCallback callback;

    public PhotoVideoExporter(Context context) {
    }

    public void setImages(List<com.zalsaza.api.config.a> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(() -> {
            ExportCallback cb = callback;
            if (cb != null) {
                cb.onError(-1, "photo to video export is not available in this build");
            }
        }, "PhotoVideoExporter").start();
    }

    /** Releases the job; the callback hears nothing more. */
    public void b() {
        callback = null;
    }
}
