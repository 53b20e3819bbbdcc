/*
 * Produces 128x128 square thumbnails from video frames. setDataSource points the shared retriever
 * at a file, and each loadThumbnail call queues a FrameTask on a single-thread executor. That task
 * fetches the frame, center-crops it into a pooled bitmap through the shared canvas, and delivers
 * the result in onPostExecute. The executor runs tasks one at a time, so one task at a time uses
 * the retriever, canvas and target rectangle.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ThumbnailLoader {

    private static final int WIDTH = 128;
    private static final int HEIGHT = 128;

    public interface ThumbnailCallback {

        void onThumbnailReady(BitmapItem bitmap, long timeNanos);
    }

    private class FrameTask extends AsyncTask<Void, Void, BitmapItem> {

        private final ThumbnailCallback callback;
        private final long timeNanos;

        FrameTask(ThumbnailCallback callback, long timeNanos) {
            this.callback = callback;
            this.timeNanos = timeNanos;
        }

        @Override
        protected BitmapItem doInBackground(Void... params) {
            // Cancellation is checked both before and after the frame fetch, so a task cancelled
            // while fetching never takes a pooled bitmap.
            if (isCancelled()) {
                return null;
            }
            // The retriever takes microseconds, so 2,000,000,000 ns becomes 2,000,000 µs.
            long timeUs = TimeUnit.NANOSECONDS.toMicros(timeNanos);
            Bitmap bitmap = retriever.getFrameAtTime(timeUs);
            if (bitmap == null || isCancelled()) {
                return null;
            }

            BitmapItem item = bitmapPool.acquire();
            canvas.setBitmap(item.getBitmap());
            // Center-crop the frame to a square
            Rect srcRect = new Rect();
            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();
            // For a 1920x1080 frame the crop is left 420, right 1500, top 0, bottom 1080. For a
            // 720x1280 frame it is left 0, right 720, top 280, bottom 1000.
            if (srcWidth >= srcHeight) {
                srcRect.left = (srcWidth - srcHeight) / 2;
                srcRect.right = srcRect.left + srcHeight;
                srcRect.top = 0;
                srcRect.bottom = srcHeight;
            } else {
                srcRect.left = 0;
                srcRect.right = srcWidth;
                srcRect.top = (srcHeight - srcWidth) / 2;
                srcRect.bottom = srcRect.top + srcWidth;
            }
            // The square crop is scaled into the 128x128 target. The source bitmap is recycled
            // once it has been drawn.
            canvas.drawBitmap(bitmap, srcRect, targetRect, null);
            bitmap.recycle();
            return item;
        }

        @Override
        protected void onPostExecute(BitmapItem bitmap) {
            // Can receive null when no frame was available at that time.
            callback.onThumbnailReady(bitmap, timeNanos);
        }

        @Override
        protected void onCancelled(BitmapItem bitmap) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private final Canvas canvas = new Canvas();
    private final Rect targetRect = new Rect();
    private final ObjectPool<BitmapItem> bitmapPool;
    private final ExecutorService executor;

    public ThumbnailLoader() {
        new SparseArray<>();
        this.targetRect.set(0, 0, WIDTH, HEIGHT);
        this.bitmapPool = new ObjectPool<>(new BitmapItemFactory(WIDTH, HEIGHT));
        this.executor = Executors.newSingleThreadExecutor();
    }

    public AsyncTask<Void, Void, BitmapItem> loadThumbnail(ThumbnailCallback callback, long time) {
        return new FrameTask(callback, time).executeOnExecutor(executor);
    }

    /**
     * Returns false and prints the stack trace when the retriever rejects the path.
     */
    public boolean setDataSource(String path) {
        try {
            retriever.setDataSource(path);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
