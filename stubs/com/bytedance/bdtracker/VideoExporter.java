package com.bytedance.bdtracker;

import android.content.Context;

import com.zalsaza.api.videorecord.e;
import com.zalsaza.gpuimagefilter.filter.FilterEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Stand-in for the media engine's video exporter, which can't be had here (an encoder/renderer
 * SDK). With no renderer it cannot apply the filters, music or blur set up on it: on a worker
 * thread it writes the source video to the destination as it is, telling the listener the progress
 * (0..1), then onEnd, or onError when the source can't be read or the destination written. stop()
 * cancels a running export.
 */
public class VideoExporter {

    public static final int ERROR_IO = -1;
    public static final int ERROR_CANCELLED = -2;

    private final String srcPath;
    private final String dstPath;
    private final AudioMixer audioMixer;
    private final boolean fromLocal;
    private final FilterEditor videoFilter = new FilterEditor();
    private int videoQuality;
    private float videoBitrate;
    private float blurVideoRatio;
    private float scale = 1f;
    private boolean highQuality;
    private volatile ExportCallback listener;
    private volatile e audioExtraInfoListener;
    private volatile boolean stopped;
    private Thread worker;

    public VideoExporter(Context context, String srcPath, String dstPath, AudioMixer audioMixer) {
        this(context, srcPath, dstPath, audioMixer, false);
    }

    /** fromLocal: the source is an imported (not recorded) video. */
    public VideoExporter(Context context, String srcPath, String dstPath, AudioMixer audioMixer, boolean fromLocal) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
        this.audioMixer = audioMixer;
        this.fromLocal = fromLocal;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    /** Bitrate in Mbit/s. */
    public void setVideoBitrate(float videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    /** Scale of the output picture (1 keeps the source's size). */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setBlurVideoRatio(float ratio) {
        this.blurVideoRatio = ratio;
    }

    public FilterEditor getVideoFilter() {
        return videoFilter;
    }

    public void setAudioExtraInfoListener(e listener) {
        this.audioExtraInfoListener = listener;
    }

    public void setMediaListener(ExportCallback listener) {
        this.listener = listener;
    }

    public void export() {
        start();
    }

    public void exportHighQuality() {
        highQuality = true;
        start();
    }

    private synchronized void start() {
        if (worker != null) {
            return;
        }
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                copy();
            }
        }, "VideoExporter");
        worker.start();
    }

    private void copy() {
        File src = srcPath == null ? null : new File(srcPath);
        if (src == null || !src.isFile() || dstPath == null) {
            reportError(ERROR_IO, "source video not found: " + srcPath);
            return;
        }
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = Math.max(1L, src.length());
        long done = 0;
        ExportCallback l = listener;
        if (l != null) {
            l.onProgress(0f);
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            float lastReported = 0f;
            while ((n = in.read(buffer)) != -1) {
                if (stopped) {
                    reportError(ERROR_CANCELLED, "export cancelled");
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                float progress = (float) done / total;
                if (progress - lastReported >= 0.05f) {
                    lastReported = progress;
                    l = listener;
                    if (l != null) {
                        l.onProgress(progress);
                    }
                }
            }
        } catch (IOException ex) {
            reportError(ERROR_IO, String.valueOf(ex.getMessage()));
            return;
        }
        l = listener;
        if (l != null) {
            l.onProgress(1f);
            l.onEnd();
        }
    }

    private void reportError(int code, String message) {
        ExportCallback l = listener;
        if (l != null) {
            l.onError(code, message);
        }
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        stopped = true;
        listener = null;
        audioExtraInfoListener = null;
    }
}
