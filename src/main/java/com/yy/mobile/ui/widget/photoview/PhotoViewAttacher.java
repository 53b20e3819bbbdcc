/*
 * Drives an ImageView in MATRIX scale type from two gesture detectors fed by onTouch. baseMatrix
 * fits the drawable into the view and is set by update; suppMatrix holds the user's zoom and pan.
 * applyMatrix combines them into drawMatrix and sets it on the view after every change. The zoom
 * level read by getScale is suppMatrix's x scale, which pinching keeps between MIN_SCALE and
 * MAX_SCALE. Taps are mapped through drawMatrix to fractions of the shown photo.
 */
package com.yy.mobile.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch-zoom, drag and double-tap zoom, and reports single taps on the photo
 * (with the tap's position as a fraction of the photo's width and height).
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /** Told of a single tap on the photo; x and y are fractions (0..1) of the photo's size. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Zoom limits relative to the fitted image; a double tap toggles to MID_SCALE.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // setImageMatrix only affects drawing in MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Replaces any touch listener already set on the view.
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        // Scales unless already at the limit in the pinch's direction: at
                        // MAX_SCALE only shrinking passes, at MIN_SCALE only growing.
                        if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                            float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                            // E.g. scale 2.8 and factor 1.2 give 3.36, clamped to 3, so scaleBy is
                            // 3 / 2.8 ≈ 1.07.
                            float scaleBy = target / scale;
                            suppMatrix.postScale(scaleBy, scaleBy, detector.getFocusX(), detector.getFocusY());
                            applyMatrix();
                        }
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 2 zooms to 2, otherwise back to 1, centred on the tap: from 1 scaleBy is
                // 2, from 2.5 it is 0.4.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float scaleBy = target / scale;
                suppMatrix.postScale(scaleBy, scaleBy, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging pans only while zoomed in; unzoomed scrolls return false.
                if (getScale() > MIN_SCALE) {
                    // The detector's distances are the old position minus the new, so they are
                    // negated to move with the finger.
                    suppMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /** Fits the drawable into the view (centred, whole) and drops any zoom. */
    public void update() {
        Drawable d = imageView.getDrawable();
        // Content size inside the padding.
        int viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a sized drawable or a laid-out view, the base stays identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewW > 0 && viewH > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewW, viewH);
            // CENTER scales uniformly so the whole image fits, then centres it.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    public float getScale() {
        // With only scales and translations in suppMatrix, MSCALE_X is the zoom; it is 1 after
        // update.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Returns the shared displayRect, which the next call overwrites.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the user's zoom and pan after the fit, in view coordinates.
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors get every event, and the event is consumed if either one handles it.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }
}
