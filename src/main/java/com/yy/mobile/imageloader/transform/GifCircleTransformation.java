/*
 * Applies a wrapped bitmap transformation to GIF drawables through Glide's
 * GifDrawableTransformation, adding nothing of its own.
 */
package com.yy.mobile.imageloader.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;

public class GifCircleTransformation extends GifDrawableTransformation {

	public GifCircleTransformation(Transformation<Bitmap> wrapped) {
		super(wrapped);
	}

}
