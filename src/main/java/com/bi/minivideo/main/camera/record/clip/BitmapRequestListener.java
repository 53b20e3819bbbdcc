/*
 * Turns Glide's two bitmap request callbacks into one abstract hook. A successful load passes the
 * bitmap to onBitmapResult and a failed load passes null, and the hook's boolean goes back to
 * Glide unchanged.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 抽象Bitmap请求监听器，将Bitmap和异常合并处理
 */
public abstract class BitmapRequestListener implements RequestListener<Bitmap> {

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                   boolean isFirstResource) {
        return onBitmapResult(resource);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                boolean isFirstResource) {
        // The GlideException is dropped here, so subclasses can only recognize a failure by the
        // null bitmap.
        return onBitmapResult(null);
    }

    protected abstract boolean onBitmapResult(@Nullable Bitmap bitmap);
}
