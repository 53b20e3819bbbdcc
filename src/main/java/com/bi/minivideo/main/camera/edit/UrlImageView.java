/*
 * An image view that carries two plain string fields, url and webpUrl. Its accessors only store
 * and return them; nothing here loads an image from either value.
 */
package com.bi.minivideo.main.camera.edit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.camera.edit.view.WrapImageView;

public class UrlImageView extends WrapImageView {
    private String url;
    private String webpUrl;

    public UrlImageView(Context context) {
        super(context);
    }

    public String getUrl() {
        return url;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebpUrl(String url) {
        this.webpUrl = url;
    }

    public UrlImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
