/*
 * Stand-in for the media engine's media data extractor (com.zalsaza.datamanager), which can't be
 * had here. The engine reads a video file's frame and audio data into its data stores; this
 * stand-in opens the file with the platform's MediaExtractor and, for extract(type), reads the
 * samples of that track, reporting how many it read (the data stores of the stand-in keep only
 * segment bookkeeping, see a and b).
 */
package com.zalsaza.datamanager;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

public class MediaDataExtractor {

    public enum MediaDataType {
        MEDIA_DATA_TYPE_VIDEO,
        MEDIA_DATA_TYPE_AUDIO
    }

    private MediaExtractor extractor;

    /** Opens the file at path; 0 when it can be read, -1 otherwise. */
    public int open(String path) {
        release();
        if (path == null) {
            return -1;
        }
        MediaExtractor e = new MediaExtractor();
        try {
            e.setDataSource(path);
        } catch (IOException | RuntimeException ex) {
            e.release();
            return -1;
        }
        extractor = e;
        return 0;
    }

    /** Reads every sample of the first track of type; the number of samples read (-1 without such a track). */
    public int extract(MediaDataType type) {
        MediaExtractor e = extractor;
        if (e == null) {
            return -1;
        }
        String prefix = type == MediaDataType.MEDIA_DATA_TYPE_VIDEO ? "video/" : "audio/";
        for (int i = 0; i < e.getTrackCount(); i++) {
            MediaFormat format = e.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                e.selectTrack(i);
                e.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                int count = 0;
                while (e.getSampleTime() >= 0) {
                    count++;
                    if (!e.advance()) {
                        break;
                    }
                }
                e.unselectTrack(i);
                return count;
            }
        }
        return -1;
    }

    public void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
