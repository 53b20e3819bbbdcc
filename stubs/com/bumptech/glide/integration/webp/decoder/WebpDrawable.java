package com.bumptech.glide.integration.webp.decoder;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/*
 * Stand-in for the Glide WebP integration (com.zlc.glide:webpdecoder), which can't be had here:
 * the type of an animated WebP drawable. Without the decoder Glide never makes one, so type checks
 * against it are simply false.
 */
public abstract class WebpDrawable extends Drawable implements Animatable {
}
