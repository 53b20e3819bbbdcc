/*
 * Image view that downsamples bitmaps from drawable resources and content or file URIs to roughly
 * screen size before showing them. Each decode makes two passes: a bounds-only read to get the
 * source dimensions, a search for a sample size, then the real decode in RGB_565, which drops
 * alpha. setImageURI and setImageResource feed the display's pixel width and height as targets,
 * while setImageDrawable and setImageBitmap pass their input through unscaled.
 */
package com.yy.flowimage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 能自适应屏幕，防止OOM的图片加载控件
 */
public class FitSizeImageView extends AppCompatImageView {

    public FitSizeImageView(Context context) {
        super(context);
    }

    public FitSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public Bitmap decodeSampledResource(@DrawableRes int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        int sample = 1;
        // Raises the sample size until each integer-divided dimension is within 1.4 times its
        // target. For a 4000x3000 source and a 1080x1920 target, sample 2 still leaves a width of
        // 2000, which exceeds 1512, while sample 3 gives 1333x1000, so the loop stops at 3. If the
        // bounds pass fails, the dimensions stay non-positive and the sample size stays 1.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if ((options.outWidth / sample > reqWidth && (double) (options.outWidth / sample) > 1.4 * reqWidth)
                    || (options.outHeight / sample > reqHeight && (double) (options.outHeight / sample) > 1.4 * reqHeight)) {
                sample++;
            } else {
                break;
            }
        }

        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        // Catching Throwable also catches OutOfMemoryError, so a failed decode yields null instead
        // of crashing.
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap decodeSampledUri(Uri uri, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Unlike the resource path, reading bounds needs its own stream, opened in readBounds.
        readBounds(uri, options);

        int sample = 1;
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if ((options.outWidth / sample > reqWidth && (double) (options.outWidth / sample) > 1.4 * reqWidth)
                    || (options.outHeight / sample > reqHeight && (double) (options.outHeight / sample) > 1.4 * reqHeight)) {
                sample++;
            } else {
                break;
            }
        }

        options.inSampleSize = sample;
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
     * Only content and file schemes are opened through the ContentResolver; a null URI or any
     * other scheme leaves the bounds unread, so the sample size stays 1.
     */
    private void readBounds(Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return;
        }

        String scheme = uri.getScheme();
        if ("content".equals(scheme) || "file".equals(scheme)) {
            InputStream stream = null;
            try {
                stream = getContext().getContentResolver().openInputStream(uri);
                // Without pixels being decoded, only options receives the result; the stream is
                // always closed in finally.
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
        } else if ("android.resource".equals(scheme)) {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        } else {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        }
    }

    /**
     * Opens a fresh stream because the one used for bounds was consumed and closed. Returns null
     * for a null URI, for an unsupported scheme or when opening fails.
     */
    private Bitmap decodeUri(Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }

        Bitmap bitmap = null;
        String scheme = uri.getScheme();
        if ("content".equals(scheme) || "file".equals(scheme)) {
            InputStream stream = null;
            try {
                stream = getContext().getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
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
        } else if ("android.resource".equals(scheme)) {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        } else {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        }

        return bitmap;
    }

    @Override
    public void setImageURI(Uri uri) {
        // Any failure hands a null bitmap to the superclass, so the view shows nothing instead of
        // the previous image.
        Bitmap bitmap = decodeSampledUri(uri,
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // The resource is decoded as a bitmap here; the superclass's own resource loading is used
        // only when it cannot be decoded as one, such as a vector or shape drawable.
        Bitmap bitmap = decodeSampledResource(resId,
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        if (bitmap == null) {
            super.setImageResource(resId);
            return;
        }
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        super.setImageBitmap(bmp);
    }
}
