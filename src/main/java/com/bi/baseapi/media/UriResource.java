/*
 * Pairs a Uri with a maxLength limit and makes the pair Java-serializable through custom
 * writeObject and readObject hooks.
 */
package com.bi.baseapi.media;

import android.net.Uri;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Kept by name. android.net.Uri does not implement Serializable, so mUri is transient and is
 * serialised as its string form.
 */
@Keep
public class UriResource implements Serializable {

    private transient Uri mUri;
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

    public UriResource(){

    }

    public UriResource(Uri uri, long maxLength) {
        mUri = uri;
        this.maxLength = maxLength;
    }

    /**
     * Default fields (maxLength) go first and the Uri string second; readObject must read in the
     * same order, and a null Uri is written as null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(mUri == null ? null : mUri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        // A null string stays a null Uri; otherwise Uri.parse rebuilds it from its string form.
        mUri = uri == null ? null : Uri.parse(uri);
    }
}
