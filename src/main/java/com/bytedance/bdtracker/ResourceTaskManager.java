/*
 * Loads each task's template from a local path or over HTTP, copies it into a mutable bitmap,
 * draws a black caption with a white outline fitted into a box, and writes a PNG. All tasks share
 * one static single-thread executor, so they run in submission order. Any failure is caught and
 * reported through the callback with success false.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.duowan.bi.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes one-key emoticons: draws a caption onto a template picture and saves the result as a PNG
 * in the doutu cache folder. Tasks run one after another on a worker thread; the result is handed
 * back on the main thread.
 */
public class ResourceTaskManager {
    private static final AtomicLong TASK_IDS = new AtomicLong();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface TaskCallback {
        void onResult(ResourceTaskInfo taskInfo);
    }

    /** One making job: the template picture (url or path), the caption and the caption's box. */
    public static class ResourceTaskInfo {
        public final long taskId = TASK_IDS.incrementAndGet();
        /** The template picture: an http(s) url or a local path. */
        public String sourceKey;
        public String text;
        /** x, y, width, height of the caption box in template pixels, or null for the default box. */
        public List<Integer> position;
        /** The made picture, set when the task succeeds. */
        public String resultPath;
        public boolean success;

        public ResourceTaskInfo(String sourceKey, String text, List<Integer> position) {
            this.sourceKey = sourceKey;
            this.text = text;
            this.position = position;
        }
    }

    /**
     * The callback always runs on the main thread, once per task, whether making succeeded,
     * returned null or threw; a null callback is skipped.
     */
    public static void start(final ResourceTaskInfo info, final TaskCallback callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    info.resultPath = make(info);
                    // A null path, for example from an unreadable template or no cache folder,
                    // counts as failure.
                    info.success = info.resultPath != null;
                } catch (Exception e) {
                    e.printStackTrace();
                    info.success = false;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(info);
                        }
                    }
                });
            }
        });
    }

    private static String make(ResourceTaskInfo info) throws Exception {
        Bitmap source = loadSource(info.sourceKey);
        if (source == null) {
            return null;
        }
        // The decoded bitmap may be immutable, so drawing goes onto a mutable ARGB_8888 copy.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        Rect box;
        // Fewer than four values fall back to the default box; a null entry fails unboxing, and
        // the task ends with success false.
        if (info.position != null && info.position.size() >= 4) {
            int x = info.position.get(0);
            int y = info.position.get(1);
            box = new Rect(x, y, x + info.position.get(2), y + info.position.get(3));
        } else {
            // default box along the bottom, 90% wide
            int x = (int) (w * 0.05f);
            int bw = (int) (w * 0.9f);
            // For example, width 500 and height 400 give a margin of 25, a box width of 450 and a
            // box height of (450 - 25) / 4.5 = 94, so the box runs from (25, 281) to (475, 375).
            int bh = (int) ((bw - x) / 4.5f);
            box = new Rect(x, h - bh - x, x + bw, h - x);
        }
        if (!TextUtils.isEmpty(info.text)) {
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text starts at 80% of the box height and shrinks in proportion when too wide;
            // for example, height 94 gives 75.2, and a 600-pixel-wide text in a 450-pixel box
            // becomes 75.2 × 450 / 600 = 56.4.
            float size = box.height() * 0.8f;
            paint.setTextSize(size);
            float textWidth = paint.measureText(info.text);
            if (textWidth > box.width() && textWidth > 0) {
                paint.setTextSize(size * box.width() / textWidth);
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent puts the glyphs'
            // vertical middle on the box's centre line.
            float baseline = box.centerY() - (fm.ascent + fm.descent) / 2;
            Paint stroke = new Paint(paint);
            stroke.setStyle(Paint.Style.STROKE);
            // The outline copies the fill paint's size and alignment and is a tenth of the text
            // size wide, but never thinner than 2 pixels.
            stroke.setStrokeWidth(Math.max(2f, paint.getTextSize() / 10f));
            stroke.setColor(Color.WHITE);
            // The white outline is drawn first and the black fill over it, so the outline shows
            // only around the letters' edges.
            canvas.drawText(info.text, box.centerX(), baseline, stroke);
            canvas.drawText(info.text, box.centerX(), baseline, paint);
        }
        File dir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
        if (dir == null) {
            return null;
        }
        dir.mkdirs();
        // The task id together with the timestamp keeps file names apart between tasks.
        File out = new File(dir, "onekey_" + info.taskId + "_" + System.currentTimeMillis() + ".png");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            result.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } finally {
            fos.close();
        }
        return out.getAbsolutePath();
    }

    private static Bitmap loadSource(String key) throws Exception {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (!key.startsWith("http://") && !key.startsWith("https://")) {
            return BitmapFactory.decodeFile(key);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(key).openConnection();
        // Connecting and reading may each wait up to 15 seconds; a timeout throws, and the task
        // fails.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        InputStream in = conn.getInputStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
            conn.disconnect();
        }
    }
}
