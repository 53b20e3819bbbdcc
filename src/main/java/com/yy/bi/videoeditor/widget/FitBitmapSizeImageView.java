/*
 * An image view that decodes resource and URI images at a reduced size instead of full resolution.
 * Each decode runs two passes: the first reads only the bounds, then a sample size is picked
 * against a target size, then the pixels are decoded as RGB_565. The target is the view's size, or
 * the screen size before layout. URIs are read only for the content and file schemes, and any
 * other URI yields no bitmap.
 */
package com.yy.bi.videoeditor.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bi.baseui.imageview.XuanCornerImageView;

import java.io.IOException;
import java.io.InputStream;

public class FitBitmapSizeImageView extends XuanCornerImageView {
    public FitBitmapSizeImageView(Context context) {
        super(context);
    }

    /**
     * Returns null for a null URI, an unsupported scheme or a failed decode, and always closes the
     * stream it opened.
     */
    private Bitmap decodeUri(Uri uri, BitmapFactory.Options options) {
        Bitmap bm = null;
        InputStream stream = null;
        if (uri == null) {
            return null;
        }
        final String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try {
                stream = getContext().getContentResolver().openInputStream(uri);
                bm = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("FitSizeImageView", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("FitSizeImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        } else {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        }
        return bm;
    }

    /**
     * Picks the sample size by counting up from 1 until both width and height divided by it are at
     * most 1.4 times the target. A 4000x3000 image against 1080x1920 stops at 3, since 4000/3 =
     * 1333 is within 1512. BitmapFactory rounds inSampleSize down to a power of two, so that
     * decode uses 2.
     */
    public Bitmap decodeResourceScaled(@DrawableRes int resId, int screenWidth, int screenHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeResource(getResources(), resId, options);
        int sampleSize = 1;
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            // A failed bounds decode leaves outWidth and outHeight at -1, which passes at once
            // with sampleSize 1.
            if (((options.outWidth / sampleSize) <= screenWidth || (options.outWidth / sampleSize) <= (screenWidth * 1.4)) &&
                    ((options.outHeight / sampleSize) <= screenHeight || (options.outHeight / sampleSize) <= (screenHeight * 1.4))) {
                break;
            }
            sampleSize++;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel and keeps no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap dstBitmap = null;
        try {
            dstBitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dstBitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // getWidth and getHeight are 0 before layout, so the display size is the target then.
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = decodeResourceScaled(resId, w, h);
        // When the scaled decode fails, the normal full-size resource loading is used instead.
        if (bitmap == null) {
            super.setImageResource(resId);
            return;
        }
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageURI(Uri uri) {
        // Same target rule as setImageResource: the view size once laid out, otherwise the screen
        // size.
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = decodeUriScaled(uri, w, h);
        // There is no fallback here, so a failed decode sets a null bitmap and clears the image.
        super.setImageBitmap(bitmap);
    }

    public FitBitmapSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitBitmapSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the same sample-size rule as decodeResourceScaled, but the URI is opened twice, once
     * for bounds and once for pixels, so it must be readable both times.
     */
    public Bitmap decodeUriScaled(Uri uri, int screenWidth, int screenHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        loadBounds(uri, options);
        int sampleSize = 1;
        // If loadBounds returned early, outWidth and outHeight stay 0 and the loop stops at
        // sampleSize 1.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if (((options.outWidth / sampleSize) <= screenWidth || (options.outWidth / sampleSize) <= (screenWidth * 1.4)) &&
                    ((options.outHeight / sampleSize) <= screenHeight || (options.outHeight / sampleSize) <= (screenHeight * 1.4))) {
                break;
            }
            sampleSize++;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = decodeUri(uri, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Fills only options.outWidth and outHeight and returns nothing. A null or unsupported URI
     * leaves options untouched.
     */
    private void loadBounds(Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return;
        }
        final String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = getContext().getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("FitSizeImageView", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("ImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        } else {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        }
    }
}
