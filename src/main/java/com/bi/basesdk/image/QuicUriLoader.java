/*
 * Glide model loader that accepts quic-scheme Uris, wraps each one as a GlideUrl and hands it to
 * the GlideUrl loader it was built with.
 */
package com.bi.basesdk.image;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

/**
 * 把 quic 协议的 Uri 转成 GlideUrl 交给 urlLoader 加载
 */
public class QuicUriLoader implements ModelLoader<Uri, InputStream> {
    private ModelLoader<GlideUrl, InputStream> urlLoader;

    QuicUriLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        GlideUrl url = new GlideUrl(uri.buildUpon().toString());
        return urlLoader.buildLoadData(url, width, height, options);
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Matching is case-insensitive, and a Uri with no scheme is not handled.
        return "quic".equalsIgnoreCase(uri.getScheme());
    }
}
