/*
 * ImageView whose zoom, pan, tap and long-press handling is delegated to a PhotoViewAttacher made
 * in the constructor; new drawables and size changes make the attacher refit the image.
 */
package com.yy.mobile.ui.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yy.mobile.image.RecycleImageView;

/**
 * A recyclable ImageView (loaded through the image loader) that can be zoomed and dragged (see {@link PhotoViewAttacher}) and reports taps on
 * the photo.
 */
public class PhotoView extends RecycleImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attacher takes over this view's scale type and touch listener.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // attacher is null while the superclass constructor runs, and that constructor may already
        // call these overrides.
        if (attacher != null) {
            // Long presses come from the attacher's gesture detector, so the listener goes to it
            // instead of to the view.
            attacher.setOnLongClickListener(listener);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }
}
