/*
 * Blurs a bitmap for Glide by handing it to NativeBlurProcess with a fixed radius; the requested
 * output size and the bitmap pool are not used.
 */
package com.yy.mobile.imageloader.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.yy.mobile.stackblur.NativeBlurProcess;

import java.security.MessageDigest;

public class YYBlurBitmapTransformation extends YYBitmapTransformation {

    private float mRadius;

    public YYBlurBitmapTransformation(float radius) {
        mRadius = radius;
    }

    public String getId() {
        // The radius is rounded into the id, so 2.4 and 2.6 give suffixes 2 and 3.
        return YYBlurBitmapTransformation.class.getName()+Math.round(mRadius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return NativeBlurProcess.blur(toTransform, mRadius, false);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest md) {

    }
}
