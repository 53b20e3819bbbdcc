/*
 * Each loadFrame call copies the current path, converts the time to microseconds, and starts its
 * own AsyncTask. That task opens the file with MediaMetadataRetriever, takes the sync frame
 * nearest that time, and scales it down so the longer side is at most MAX_SIDE. The result, which
 * may be null, reaches the listener on the main thread together with the requested time in
 * microseconds. setVideoPath must be called before loadFrame, and the returned task lets the
 * caller cancel.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

/**
 * Takes frames (thumbnails) out of one video file: setVideoPath(path) sets the file, loadFrame(callback, time) loads
 * the frame nearest to the time (in nanoseconds) off the main thread and hands it to the callback.
 */
public class VideoFrameExtractor {

    public interface FrameListener {
        void onFrameLoaded(VideoFrame frame, long timeUs);
    }

    /**
     * Longest side, in pixels, of a delivered frame.
     */
    private static final int MAX_SIDE = 256;

    private String path;

    public void setVideoPath(String path) {
        this.path = path;
    }

    public AsyncTask<?, ?, ?> loadFrame(final FrameListener callback, long timeNs) {
        // Captured now, so a later setVideoPath does not change a task that has already started.
        final String videoPath = path;
        // For example, 2,500,000,000 ns becomes 2,500,000 µs. That is the unit getFrameAtTime
        // expects and the one passed back to the listener.
        final long timeUs = TimeUnit.NANOSECONDS.toMicros(timeNs);
        return new AsyncTask<Void, Void, VideoFrame>() {
            @Override
            protected VideoFrame doInBackground(Void... voids) {
                if (videoPath == null) {
                    return null;
                }
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    // OPTION_CLOSEST_SYNC picks the nearest key frame. It may be some distance
                    // from the requested time, but it is cheaper to decode than an exact frame.
                    Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame == null) {
                        return null;
                    }
                    int side = Math.max(frame.getWidth(), frame.getHeight());
                    if (side > MAX_SIDE) {
                        // Example: for a 1920x1080 frame the scale is 256/1920, about 0.133,
                        // giving 256x144. Math.max(1, ...) keeps a very thin frame from shrinking
                        // to zero pixels.
                        float scale = (float) MAX_SIDE / side;
                        Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)),
                                Math.max(1, (int) (frame.getHeight() * scale)), true);
                        // createScaledBitmap may return the same bitmap, and in that case it must
                        // not be recycled.
                        if (scaled != frame) {
                            frame.recycle();
                        }
                        frame = scaled;
                    }
                    return new VideoFrame(frame);
                } catch (Exception e) {
                    // Any failure, including a bad path, is delivered as a null frame.
                    return null;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            protected void onPostExecute(VideoFrame frame) {
                if (isCancelled()) {
                    if (frame != null) {
                        frame.recycle();
                    }
                    return;
                }
                // The frame may be null. A non-null frame passes to the listener, which then owns
                // it and decides when to recycle it.
                callback.onFrameLoaded(frame, timeUs);
            }
        }.execute();
    }
}
