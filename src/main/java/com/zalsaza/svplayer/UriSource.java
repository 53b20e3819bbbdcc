/*
 * Describes where a clip's streams come from and opens a fresh extractor for each on request.
 * Video always comes from the main uri with its headers; audio comes from the audio uri with its
 * own headers when one is given, otherwise from the main uri with the video headers.
 */
package com.zalsaza.svplayer;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

/**
 * A media source read from a uri (with optional request headers), or from separate video and audio
 * uris; each getter opens a new extractor on it.
 */
public class UriSource implements MediaSource {

    protected final Context mContext;
    protected final Uri mUri;
    protected final Uri mAudioUri;
    protected final Map<String, String> mHeaders;
    protected final Map<String, String> mAudioHeaders;

    public UriSource(Context context, Uri uri) {
        this(context, uri, null, null);
    }

    public UriSource(Context context, Uri uri, Map<String, String> headers) {
        this(context, uri, null, headers);
    }

    public UriSource(Context context, Uri videoUri, Uri audioUri) {
        this(context, videoUri, audioUri, null);
    }

    /**
     * The same headers map serves both uris.
     */
    private UriSource(Context context, Uri videoUri, Uri audioUri, Map<String, String> headers) {
        this(context, videoUri, headers, audioUri, headers);
    }

    /** The audio uri is read with its own headers. */
    public UriSource(Context context, Uri videoUri, Map<String, String> videoHeaders, Uri audioUri, Map<String, String> audioHeaders) {
        mContext = context;
        mUri = videoUri;
        mAudioUri = audioUri;
        mHeaders = videoHeaders;
        mAudioHeaders = audioHeaders;
    }

    @Override
    public MediaExtractor getVideoExtractor() throws IOException {
        // Type 0 marks video; each call opens a new extractor that the caller owns and must
        // release.
        MediaExtractor extractor = new MediaExtractor(0);
        extractor.setDataSource(mContext, mUri, mHeaders);
        return extractor;
    }

    @Override
    public MediaExtractor getAudioExtractor() throws IOException {
        MediaExtractor extractor = new MediaExtractor(1);
        // Example: new UriSource(ctx, videoUri, audioUri) reads audio from audioUri; new
        // UriSource(ctx, uri) reads it from uri. Headers always go with the uri they were picked
        // for.
        extractor.setDataSource(mContext, mAudioUri != null ? mAudioUri : mUri, mAudioUri != null ? mAudioHeaders : mHeaders);
        return extractor;
    }
}
