package com.bi.baseapi.media;

import android.net.Uri;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Kept by name. android.net.Uri does not implement Serializable, so serialising with a non-null
 * mUri fails.
 */
@Keep
public class UriResource implements Serializable {

    private Uri mUri;
    /**
     * Defaults to 0 when not set.
     */
    private long maxLength;

    public long getMaxLength() {
        return maxLength;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    /**
     * No-arg constructor leaves both fields unset.
     */
    public UriResource(){

    }

    public UriResource(Uri uri, long maxLength) {
        mUri = uri;
        this.maxLength = maxLength;
    }
}
