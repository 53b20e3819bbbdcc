/*
 * Keeps all zoom and pan state in one Matrix that every gesture updates in place and pushes to the
 * view with setImageMatrix. Pinches scale about their focus point, and single-finger drags
 * translate by the finger's movement since the last event. resetZoom replaces the matrix with a
 * centred fit. cropBitmap reuses the current image matrix, so it captures the image exactly as the
 * user has framed it.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A photo the user zooms (two fingers) and moves (one finger) under a template; resetZoom (also
 * resetImage) fits it centred again, and cropBitmap (also getCroppedBitmap) draws a region of the
 * view, in view coordinates, into a bitmap of the given size.
 */
public class BiZoomImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public BiZoomImageView(Context context) {
        this(context, null);
    }

    public BiZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the view would ignore setImageMatrix and lay the image out
        // itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale applies each step after the existing transform, so zoom accumulates
                // around the fingers' midpoint and that point stays fixed on screen.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void resetZoom() {
        // Before layout the view size is 0 and a fit has no target, so the reset is retried once
        // after the next layout pass. If the view is still unsized then, the reset is dropped.
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0 && getHeight() > 0) {
                        resetZoom();
                    }
                }
            });
            return;
        }
        Drawable drawable = getDrawable();
        matrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Example: a 1000x500 image in a 500x500 view is scaled by 0.5 to 500x250 and shifted
            // down 125 px so it sits centred.
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Also runs when there is no usable drawable, which leaves the identity matrix.
        setImageMatrix(matrix);
    }

    public void resetImage() {
        resetZoom();
    }

    public Bitmap cropBitmap(Rect region, int width, int height) {
        // The bitmap is at least 1x1 because createBitmap rejects zero sizes. A null or empty
        // region returns this blank transparent bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        if (region == null || region.width() <= 0 || region.height() <= 0) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        // Scaling comes first and translation second, so a view point (x, y) lands at ((x - left)
        // * sx, (y - top) * sy). Example: region (100,50)-(300,150) into 400x200 gives sx = sy =
        // 2, and the region's top-left becomes the bitmap's origin.
        canvas.scale(bitmap.getWidth() / (float) region.width(), bitmap.getHeight() / (float) region.height());
        canvas.translate(-region.left, -region.top);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The image matrix maps drawable coordinates to view coordinates, so the drawable is
            // drawn as it is framed on screen.
            canvas.concat(getImageMatrix());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public Bitmap getCroppedBitmap(Rect region, int width, int height) {
        return cropBitmap(region, width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first; the switch below only handles panning.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with a single pointer and no pinch running, so a pinch's finger
                // movement is not also read as a pan.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // Updated even when not panning, so the first drag after a pinch starts from the
                // current finger position instead of jumping.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a pointer lifts, the anchor moves to a finger that stays down: index 1 if
                // the first pointer lifted, otherwise index 0. This keeps the next single-finger
                // move from jumping.
                int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keepIndex);
                lastY = event.getY(keepIndex);
                break;
            default:
                break;
        }
        // Always consumes the event, which keeps the later events of the same gesture arriving
        // here.
        return true;
    }
}
