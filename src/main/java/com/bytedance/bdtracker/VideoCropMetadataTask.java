/*
 * An AsyncTask whose doInBackground opens the file with MediaMetadataRetriever, turns its string
 * fields into numbers, and returns a VideoCropMetadata or null. onPostExecute then runs on the
 * main thread and calls exactly one of onMetadata or onError, passing the exception that
 * doInBackground stored in error. Like any AsyncTask, an instance can be executed only once.
 */
package com.bytedance.bdtracker;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Reads the metadata of a video file (execute(path)) off the main thread and hands it, or the
 * error, to the callback on the main thread.
 */
public class VideoCropMetadataTask extends AsyncTask<String, Void, VideoCropMetadata> {

    public interface MetadataCallback {
        void onError(Exception error);

        void onMetadata(VideoCropMetadata metadata);
    }

    private final MetadataCallback callback;
    /**
     * Written on the background thread and read in onPostExecute. AsyncTask orders these two
     * steps, so the field needs no lock.
     */
    private Exception error;

    public VideoCropMetadataTask(MetadataCallback callback) {
        this.callback = callback;
    }

    @Override
    protected VideoCropMetadata doInBackground(String... paths) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Only the first path is used. With no argument, paths[0] throws, and the catch
            // reports that as the error.
            retriever.setDataSource(paths[0]);
            // Missing or non-numeric fields become 0 instead of failing. A file without a bit rate
            // entry still yields metadata, with bitrate 0.
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            long duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long bitrate = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            // Only quarter turns swap the sides. Width 1920, height 1080 at rotation 90 becomes
            // 1080 by 1920; rotation 0 or 180 keeps them as they are.
            if (rotation == 90 || rotation == 270) {
                int tmp = width;
                width = height;
                height = tmp;
            }
            return new VideoCropMetadata(width, height, duration, bitrate);
        } catch (Exception e) {
            error = e;
            return null;
        } finally {
            try {
                // release() runs on success and failure alike. An exception from it is ignored so
                // that it cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(VideoCropMetadata metadata) {
        // With no callback, the result is simply dropped.
        if (callback == null) {
            return;
        }
        if (metadata == null) {
            callback.onError(error != null ? error : new IllegalStateException("no video metadata"));
        } else {
            callback.onMetadata(metadata);
        }
    }

    /**
     * Shared by both numeric readers: null or unparsable text gives 0. For example, "abc" gives 0
     * and "30000" gives 30000.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
