/*
 * Bitmap drawable that keeps a weak link to the request given at construction, so the request can
 * be read back from the drawable.
 */
package com.yy.mobile.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yy.mobile.http.Request;

import java.lang.ref.WeakReference;

public class AsyncBitmapDrawable extends BitmapDrawable {
    /**
     * Weak, so holding this drawable never keeps the request from being garbage collected.
     */
    private final WeakReference<Request> bindedRequestRef;

    public AsyncBitmapDrawable(Resources res, Bitmap bitmap, Request request) {
        super(res, bitmap);
        this.bindedRequestRef = new WeakReference<>(request);
    }

    /**
     * Returns null once the request has been collected.
     */
    public Request getBindedRequest() {
        return this.bindedRequestRef.get();
    }
}
