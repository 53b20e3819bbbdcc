/*
 * Stand-in for the uCrop library (com.yalantis:ucrop), which can't be had here: the image view
 * under the crop frame. The picture is decoded from the input uri, fitted to cover the crop
 * frame, can be moved with one finger and zoomed with two, and cropAndSaveImage writes the part
 * under the frame to the output uri. Members carry the library's own names.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.callback.CropBoundsChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GestureCropImageView extends ImageView {

    private final RectF mCropRect = new RectF();
    private final Matrix mCurrentImageMatrix = new Matrix();
    private float mTargetAspectRatio;
    private float mMaxScaleMultiplier = 10f;
    private float mMinScale = 1f;
    private Bitmap mBitmap;
    private Uri mImageInputUri;
    private Uri mImageOutputUri;
    private CropBoundsChangeListener mCropBoundsChangeListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The move has no limit here, so the frame can show space past the picture's edge;
                // uCrop slides the picture back to cover the frame when the finger lifts and again
                // just before it crops.
                mCurrentImageMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(mCurrentImageMatrix);
                return true;
            }
        });
    }

    /** Reads the target aspect ratio (x / y) from the uCrop view attributes; 0 means the image's own. */
    protected void processStyledAttributes(@NonNull TypedArray a) {
        float x = a.getFloat(com.duowan.bi.R.styleable.ucrop_UCropView_ucrop_aspect_ratio_x, 0f);
        float y = a.getFloat(com.duowan.bi.R.styleable.ucrop_UCropView_ucrop_aspect_ratio_y, 0f);
        mTargetAspectRatio = (x == 0 || y == 0) ? 0f : x / y;
    }

    public void setCropBoundsChangeListener(@Nullable CropBoundsChangeListener listener) {
        mCropBoundsChangeListener = listener;
    }

    /**
     * Here 0 is kept as given and passed to the listener as 0, while uCrop, once an image is set,
     * puts the image's width over height in its place before telling the listener.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (mCropBoundsChangeListener != null) {
            mCropBoundsChangeListener.onCropAspectRatioChanged(mTargetAspectRatio);
        }
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        mMaxScaleMultiplier = maxScaleMultiplier;
    }

    /** The crop frame in view coordinates; the image is fitted again to cover it. */
    public void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        fitImageToCropRect();
    }

    public Uri getImageInputUri() {
        return mImageInputUri;
    }

    public Uri getImageOutputUri() {
        return mImageOutputUri;
    }

    /** Decodes the picture (scaled down to at most twice the screen width) and shows it. */
    public void setImageUri(@NonNull Uri imageUri, @Nullable Uri outputUri) throws Exception {
        mImageInputUri = imageUri;
        mImageOutputUri = outputUri;
        // Decodes on the calling thread with a cap of twice the screen width, where uCrop loads in
        // the background against a size taken from the screen diagonal; e.g. a 4000x3000 picture
        // on a 1080-pixel-wide screen has a cap of 2160, so sample goes from 1 to 2 and the
        // picture decodes at 2000x1500.
        int maxSide = Math.max(1, getResources().getDisplayMetrics().widthPixels * 2);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(imageUri, opts);
        int sample = 1;
        while (opts.outWidth / sample > maxSide || opts.outHeight / sample > maxSide) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = decode(imageUri, opts);
        if (bitmap == null) {
            throw new IllegalArgumentException("Cannot decode " + imageUri);
        }
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        fitImageToCropRect();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws Exception {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IllegalArgumentException("Cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    private void fitImageToCropRect() {
        if (mBitmap == null || mCropRect.isEmpty()) {
            return;
        }
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        mMinScale = Math.max(mCropRect.width() / bw, mCropRect.height() / bh);
        mCurrentImageMatrix.reset();
        mCurrentImageMatrix.postScale(mMinScale, mMinScale);
        mCurrentImageMatrix.postTranslate(mCropRect.centerX() - bw * mMinScale / 2, mCropRect.centerY() - bh * mMinScale / 2);
        setImageMatrix(mCurrentImageMatrix);
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        mCurrentImageMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private void postScale(float deltaScale, float px, float py) {
        float next = getCurrentScale() * deltaScale;
        if (next < mMinScale || next > mMinScale * mMaxScaleMultiplier) {
            return;
        }
        mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(mCurrentImageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        // Only pinch zoom and one-finger moves are handled here; uCrop also rotates with two
        // fingers and zooms on a double tap.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Crops the part of the picture under the crop frame and writes it to the output uri, off the
     * main thread; the callback runs on the main thread.
     */
    public void cropAndSaveImage(@NonNull final Bitmap.CompressFormat compressFormat, final int compressQuality,
                                 @Nullable final BitmapCropCallback cropCallback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Bitmap bitmap = mBitmap;
        final Uri output = mImageOutputUri;
        Matrix inverse = new Matrix();
        final RectF src = new RectF(mCropRect);
        if (bitmap == null || output == null || !mCurrentImageMatrix.invert(inverse)) {
            if (cropCallback != null) {
                cropCallback.onCropFailure(new IllegalStateException("Nothing to crop"));
            }
            return;
        }
        inverse.mapRect(src);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int left = Math.max(0, Math.round(src.left));
                    int top = Math.max(0, Math.round(src.top));
                    int width = Math.min(bitmap.getWidth() - left, Math.round(src.width()));
                    int height = Math.min(bitmap.getHeight() - top, Math.round(src.height()));
                    Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
                    OutputStream out = "file".equals(output.getScheme()) || output.getScheme() == null
                            ? new FileOutputStream(new File(output.getPath()))
                            : getContext().getContentResolver().openOutputStream(output);
                    try {
                        cropped.compress(compressFormat, compressQuality, out);
                    } finally {
                        out.close();
                    }
                    final int w = cropped.getWidth();
                    final int h = cropped.getHeight();
                    final int x = left;
                    final int y = top;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cropCallback != null) {
                                cropCallback.onBitmapCropped(output, x, y, w, h);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cropCallback != null) {
                                cropCallback.onCropFailure(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
