/*
 * Implementations need a public no-argument constructor, and they get the path of a local file to
 * draw into the given ImageView.
 */
package com.yy.bimodule.resourceselector.resource;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a local picture or video frame in the selector's lists; the caller names its class in the
 * selector's config, and the selector builds it with its empty constructor.
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
