/*
 * Lets the host app choose how the selector screen and its preview load a file path into a drawee
 * view.
 */
package com.dralavo.imageselector;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/** How the image selector shows a thumbnail: the host app supplies the loader (e.g. with Fresco). */
public interface ImageLoader {
    void displayImage(Context context, String path, SimpleDraweeView imageView);
}
