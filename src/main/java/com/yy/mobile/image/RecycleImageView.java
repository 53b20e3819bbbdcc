/*
 * Image view that reports its lifecycle to the image loader and gif handler. Attaching, detaching,
 * drawable changes, drawing and visibility changes are each forwarded to them alongside the base
 * view's handling. A flag, on by default, controls whether detaching notifies the loader and, on
 * older platforms, clears the drawable. Errors thrown by the base draw are logged so that the gif
 * hook still runs.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.yy.mobile.imageloader.GifHandler;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.util.log.MLog;

public class RecycleImageView extends YYImageView {
    private static final String TAG = "RecycleImageView";
    /**
     * When true, detaching notifies the loader and, below API 24, drops the drawable;
     * setDetachResetDrawableFlag(false) keeps the image across a detach.
     */
    private boolean mResetDrawableOnDetached = true;

    public boolean closeAutoRecycleDrawables() {
        return false;
    }

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void invalidateDrawable(Drawable dr) {
        super.invalidateDrawable(dr);
        GifHandler.invalidateDrawable(this, dr);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ImageLoader.onAttachedFromWindow(this);
    }

    protected void onDetachedFromWindow() {
        if (this.mResetDrawableOnDetached) {
            ImageLoader.onDetachedFromWindow(this);
        }
        // Below API 24 the drawable is dropped on detach so it can be released
        if (getImageDrawableInner() != null && Build.VERSION.SDK_INT < 24 && this.mResetDrawableOnDetached) {
            // This goes through this class's own setImageDrawable, so the loader also learns that
            // the drawable became null.
            setImageDrawable(null);
        }
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
        // Runs even when the base draw failed, and is passed the current inner drawable.
        GifHandler.onDraw(this, getImageDrawableInner());
    }

    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    public void setDetachResetDrawableFlag(boolean reset) {
        this.mResetDrawableOnDetached = reset;
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The loader is told only after the base view has taken the new drawable, and a null
        // drawable is reported too.
        ImageLoader.onImageDrawableUpdated(this, drawable);
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The gif handler receives the raw visibility value once the base view has applied it.
        GifHandler.onVisibilityChanged(this, visibility);
    }
}
