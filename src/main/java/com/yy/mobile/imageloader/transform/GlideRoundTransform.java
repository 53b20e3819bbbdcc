/*
 * Rounds the corners of a bitmap for Glide at its original size, with a corner radius given in dp
 * and converted to pixels using the system display density. The output is taken from the pool when
 * one fits, otherwise created, and is filled by drawing a rounded rectangle with a clamped shader
 * of the source.
 */
package com.yy.mobile.imageloader.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class GlideRoundTransform extends YYBitmapTransformation {

	private float radius = 0f;

    /**
     * Defaults to a 4 dp radius.
     */
    public GlideRoundTransform() {
    	this(4);
	}

	public String getId() {
		// The id appends the rounded pixel radius, e.g. 4 dp at density 2.0 gives 8.0 and the
		// suffix 8.
		return GlideRoundTransform.class.getName()+Math.round(radius);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return roundCrop(pool, toTransform);
	}

	@Override
	public void updateDiskCacheKey(MessageDigest md) {

	}

    /**
     * @param dp
     *            dp值
     */
    public GlideRoundTransform(int dp) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        radius = dp * dm.density;
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

}
