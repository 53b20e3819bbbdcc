/*
 * Thin layer over the platform extractor: track, seek and sample calls go straight to
 * mApiExtractor. A caller sets the data source, picks a track with getTrackIndex and selectTrack,
 * then reads with readSampleData, getSampleTime and advance. renewExtractor swaps in a fresh
 * platform extractor, after which data source and track must be set again; release frees the
 * current one.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;

/**
 * The player's extractor: wraps the platform extractor (mApiExtractor) and remembers its data
 * source so renewExtractor() can reopen it. The type says what it feeds: 0 video, 1 audio, 3 both.
 */
public class MediaExtractor {

    protected android.media.MediaExtractor mApiExtractor;
    /**
     * Set at construction and by renewExtractor; read back through getType.
     */
    private int mType;
    private int mUseType;

    public MediaExtractor(int type) {
        mType = type;
        // A platform extractor exists from construction on, so every instance needs release even
        // if no data source is ever set.
        mApiExtractor = new android.media.MediaExtractor();
    }

    public void setDataSource(String path) throws IOException {
        mApiExtractor.setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mApiExtractor.setDataSource(context, uri, headers);
    }

    /** Replaces the platform extractor by a new one (the caller sets the data source again). */
    protected void renewExtractor(int type) {
        mType = type;
        // The old extractor is released before the swap, so its selected tracks and read position
        // are gone.
        if (mApiExtractor != null) {
            mApiExtractor.release();
        }
        mApiExtractor = new android.media.MediaExtractor();
    }

    public int getType() {
        return mType;
    }

    public void setUseType(int t) {
        mUseType = t;
    }

    public int getTrackCount() {
        return mApiExtractor.getTrackCount();
    }

    public MediaFormat getTrackFormat(int index) {
        return mApiExtractor.getTrackFormat(index);
    }

    /** Index of the first track whose mime starts with the given prefix ("video/", "audio/"), or -1. */
    public int getTrackIndex(String mime) {
        // Matches by prefix: with audio/mp4a-latm at 0 and video/avc at 1, "video/" gives 1 and
        // "audio/" gives 0; tracks without a mime are skipped.
        for (int i = 0; i < getTrackCount(); i++) {
            String trackMime = getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (trackMime != null && trackMime.startsWith(mime)) {
                return i;
            }
        }
        return -1;
    }

    public void selectTrack(int index) {
        mApiExtractor.selectTrack(index);
    }

    public void unselectTrack(int index) {
        mApiExtractor.unselectTrack(index);
    }

    public void seekTo(long timeUs, int mode) {
        mApiExtractor.seekTo(timeUs, mode);
    }

    public boolean advance() {
        return mApiExtractor.advance();
    }

    /**
     * Returns the sample's size, or a negative value once no sample is left.
     */
    public int readSampleData(ByteBuffer byteBuf, int offset) {
        return mApiExtractor.readSampleData(byteBuf, offset);
    }

    public int getSampleTrackIndex() {
        return mApiExtractor.getSampleTrackIndex();
    }

    /**
     * Microseconds; -1 once no sample is left.
     */
    public long getSampleTime() {
        return mApiExtractor.getSampleTime();
    }

    public int getSampleFlags() {
        return mApiExtractor.getSampleFlags();
    }

    /**
     * The platform method needs API level 18.
     */
    @TargetApi(18)
    public Map<UUID, byte[]> getPsshInfo() {
        return mApiExtractor.getPsshInfo();
    }

    /** A single source never switches video; the compositor reports its switches. -1: none. */
    public int videoChangedType() {
        return -1;
    }

    public void release() {
        if (mApiExtractor != null) {
            mApiExtractor.release();
        }
    }
}
