package com.bytedance.bdtracker;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.bi.basesdk.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * Extracts the metadata of the video, a {@link VideoMetadata} object holds info like video width, height,
 * rotation, duration and bitrate.
 *
 * @see VideoMetadata
 */
public class VideoMetadataTask extends AsyncTask<String, Integer, VideoMetadataTask.Result2> {
    /**
     * Set only in the constructor, yet onPostExecute still checks it for null.
     */
    private Callback callback;

    /**
     * The metadata task is constructed with a callback. The callback will be invoked after
     * the video metadata has been processed, with the {@link VideoMetadata} object or
     * an exception if any.
     */
    public VideoMetadataTask(@NonNull Callback callback) {
        this.callback = callback;
    }

    /**
     * The callback for video metadata processing.
     */
    public interface Callback {
        /**
         * Invoked if the video metadata has been successfully extracted.
         */
        void onSuccess(VideoMetadata metadata);

        /**
         * Invoked if the video metadata extraction failed.
         */
        void onError(Exception e);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected VideoMetadataTask.Result2 doInBackground(String... params) {
        FileInputStream inputStream = null;
        VideoMetadataTask.Result2 result = new VideoMetadataTask.Result2();
        try {
            // Only the first path is used. Calling with no arguments throws, and that is reported
            // through onError.
            String videoPath = params[0];
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            inputStream = new FileInputStream(new File(videoPath).getAbsolutePath());
            // The retriever reads through the descriptor, so the stream must stay open until
            // extraction ends. The finally block closes it only afterwards.
            retriever.setDataSource(inputStream.getFD());
            // extractMetadata returns null for an absent key and parsing then throws, so a video
            // missing any one of the five values fails as a whole.
            VideoMetadata metadata = new VideoMetadata(
                    Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)),
                    Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)),
                    Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)));
            result.metadata = metadata;
        } catch (Exception e) {
            // Every failure lands in result.error, so nothing escapes the background thread.
            e.printStackTrace();
            result.error = e;
        } finally {
            if (null != inputStream) {
                FileUtils.closeQuietly(inputStream);
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(VideoMetadataTask.Result2 result) {
        // Runs on the main thread. An error takes precedence, and at most one callback fires.
        if (null != callback) {
            if (null != result.error) {
                callback.onError(result.error);
            } else {
                callback.onSuccess(result.metadata);
            }
        }
    }

    /**
     * metadata is assigned last in the try block, so a result with an error never also carries
     * metadata.
     */
    static class Result2 {
        VideoMetadata metadata;
        Exception error;
    }

}
