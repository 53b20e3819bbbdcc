package com.aliyun.qupai.editor.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.struct.common.AliyunVideoParam;
import com.aliyun.struct.effect.EffectBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun editor engine, which can't be had here: it renders and encodes nothing.
 * It reads the clip durations from the project file, keeps a play clock over them, keeps the
 * music list, and reports a compose as progress steps and completion on the main thread.
 */
class PlainEditor implements AliyunIEditor {

    private static final int STOPPED = 0, PLAYING = 1, PAUSED = 2;

    private final EditorCallBack callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EffectBean> musics = new ArrayList<>();
    private long duration;
    private int state = STOPPED;
    private long playStartedAt;
    private long playedBefore;
    private float rate = 1f;
    private boolean composing;

    PlainEditor(Uri projectUri, EditorCallBack callBack) {
        this.callBack = callBack;
        this.duration = readDuration(projectUri);
    }

    private static long readDuration(Uri projectUri) {
        long total = 0;
        if (projectUri == null || projectUri.getPath() == null) {
            return 0;
        }
        File file = new File(projectUri.getPath());
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            JSONArray clips = new JSONObject(new String(data, 0, read, "UTF-8")).optJSONArray("clips");
            for (int i = 0; clips != null && i < clips.length(); i++) {
                total += clips.getJSONObject(i).optLong("duration");
            }
        } catch (Exception ignored) {
            return 0;
        }
        return total;
    }

    @Override
    public int init(SurfaceView surfaceView, Context context) {
        return 0;
    }

    @Override
    public synchronized void play() {
        if (state != PLAYING) {
            if (state == STOPPED) {
                playedBefore = 0;
            }
            playStartedAt = SystemClock.uptimeMillis();
            state = PLAYING;
        }
    }

    @Override
    public synchronized void pause() {
        if (state == PLAYING) {
            playedBefore = getCurrentPlayPosition();
            state = PAUSED;
        }
    }

    @Override
    public synchronized void resume() {
        if (state == PAUSED) {
            playStartedAt = SystemClock.uptimeMillis();
            state = PLAYING;
        }
    }

    @Override
    public synchronized void stop() {
        state = STOPPED;
        playedBefore = 0;
    }

    @Override
    public synchronized boolean isPlaying() {
        return state == PLAYING;
    }

    @Override
    public synchronized boolean isPaused() {
        return state == PAUSED;
    }

    @Override
    public synchronized long getCurrentPlayPosition() {
        long pos = playedBefore;
        if (state == PLAYING) {
            pos += (long) ((SystemClock.uptimeMillis() - playStartedAt) * rate);
        }
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    @Override
    public synchronized int applyMusic(EffectBean music) {
        musics.add(music);
        return 0;
    }

    @Override
    public synchronized int removeMusic(EffectBean music) {
        return musics.remove(music) ? 0 : -1;
    }

    @Override
    public synchronized int rate(float rate, long startTime, long duration, boolean needOriginDuration) {
        if (rate <= 0 || Float.isInfinite(rate) || Float.isNaN(rate)) {
            return -1;
        }
        this.rate = rate;
        return 0;
    }

    @Override
    public int compose(AliyunVideoParam param, String outputPath, final AliyunIComposeCallBack callback) {
        synchronized (this) {
            if (composing) {
                return -1;
            }
            composing = true;
        }
        // param and outputPath go unused, so no file appears at outputPath when onComposeCompleted
        // runs, unlike the SDK, whose compose encodes the project there.
        final int steps = 10;
        for (int i = 1; i <= steps; i++) {
            final int progress = i * 100 / steps;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (PlainEditor.this) {
                        if (!composing) return;
                    }
                    callback.onComposeProgress(progress);
                    if (progress == 100) {
                        synchronized (PlainEditor.this) {
                            composing = false;
                        }
                        callback.onComposeCompleted();
                    }
                }
            });
        }
        return 0;
    }

    @Override
    public synchronized int cancelCompose() {
        composing = false;
        return 0;
    }

    @Override
    public synchronized void onDestroy() {
        composing = false;
        state = STOPPED;
        musics.clear();
    }

    synchronized List<EffectBean> getMusics() {
        return new ArrayList<>(musics);
    }
}
