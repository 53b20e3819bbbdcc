/*
 * Crops a bitmap to a circle for Glide; transform ignores the requested output size and returns a
 * square whose side is the source's shorter edge. The result comes from the pool when possible,
 * otherwise is created, and is masked by drawing a filled circle and then the source with SRC_IN.
 */
package com.yy.mobile.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class GlideCircleTransform extends YYBitmapTransformation {

	public String getId() {
		return GlideCircleTransform.class.getName();
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return circleCrop(pool, toTransform);
	}

	@Override
	public void updateDiskCacheKey(MessageDigest md) {

	}

	private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
		Bitmap result = null;
		if (source == null) {
			return result;
		}

		int size = 0;
		int x = 0;
		int y = 0;
		float r = 0;
		float right = 0;
		// Tall or square sources use the top square, since y stays 0.
		if (source.getWidth() <= source.getHeight()) {
			size = source.getWidth();
			x = 0;
			y = 0;
			// Integer division, so a 101-pixel side gets radius 50.
			r = size / 2;
			right = size;
		} else {
			// crop the centered square out of a wide source
			size = source.getHeight();
			// A 300x200 source gives size 200, x 50 and right 250, so the source rect is
			// (50,0)-(250,200).
			x = (source.getWidth() - size) / 2;
			y = 0;
			r = size / 2;
			right = source.getWidth() - x;
		}

		result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		Rect srcRect = new Rect(x, y, (int) right, y + size);
		Rect destRect = new Rect(0, 0, size, size);
		RectF destRectF = new RectF(destRect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		int color = 0xff424242;
		paint.setColor(color);
		canvas.drawRoundRect(destRectF, r, r, paint);

		// SRC_IN keeps source pixels only where the circle was drawn, leaving the corners
		// transparent from drawARGB.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, srcRect, destRect, paint);

		return result;
	}
}
