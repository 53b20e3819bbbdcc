/*
 * Static helpers for ImageView; the class cannot be instantiated.
 */
package com.yy.mobile.ui.widget.cropper.util;

import android.widget.ImageView;

/**
 * Helpers for image views.
 */
public final class ImageViewUtil {

    private ImageViewUtil() {
    }

    /** Sets how opaque the image is drawn, 0 (invisible) to 255 (opaque). */
    public static void updateImageViewAlpha(ImageView imageView, int alpha) {
        // A null view is ignored rather than failing.
        if (imageView != null) {
            imageView.setImageAlpha(alpha);
        }
    }
}
