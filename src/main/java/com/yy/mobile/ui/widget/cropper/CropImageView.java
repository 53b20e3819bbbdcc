/*
 * Keeps two rectangles in view coordinates: imageRect, where the fitted bitmap is drawn, and
 * cropRect, the crop window inside it. resetCropRect recomputes both after a new or rotated
 * bitmap, a ratio change or any layout, so each of these puts the window back to its default
 * place. onDraw dims the image outside the window and outlines it, onTouchEvent moves the window
 * within imageRect, and getCroppedImage scales it back into bitmap pixels.
 */
package com.yy.mobile.ui.widget.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap with a crop window over it. The window is the largest one of the set aspect ratio
 * (or the whole image when the ratio is not fixed) that fits the shown image; while enabled it can
 * be dragged. getCroppedImage gives the part of the bitmap under the window.
 */
public class CropImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Path dimPath = new Path();
    private Bitmap bitmap;
    /**
     * Total clockwise turn, kept between -360 and 360 (exclusive) by the remainder.
     */
    private int degreesRotated;
    private boolean fixAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Pointer position of the previous touch event, used for drag deltas.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // resetCropRect reads the image matrix, which FIT_CENTER sets to scale and centre the
        // whole bitmap.
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3f);
        dimPaint.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        degreesRotated = 0;
        super.setImageBitmap(bm);
        resetCropRect();
    }

    /** Turns the image by degrees (clockwise). */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotated copy replaces the bitmap, so later crops are taken from it.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // E.g. 270 then 180 gives 450 % 360 = 90.
        degreesRotated = (degreesRotated + degrees) % 360;
        super.setImageBitmap(bitmap);
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropRect();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Non-positive values are ignored, keeping aspectX / aspectY clear of division by zero.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return;
        }
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        if (fixAspectRatio) {
            resetCropRect();
        }
    }

    /** The part of the (rotated) bitmap under the crop window; null without a bitmap. */
    public Bitmap getCroppedImage() {
        // Before any layout imageRect is empty, and the whole bitmap (or null) is returned as is.
        if (bitmap == null || imageRect.width() <= 0 || imageRect.height() <= 0) {
            return bitmap;
        }
        // Bitmap pixels per view pixel: a 1600-wide bitmap shown 800 wide gives 2.
        float scaleX = bitmap.getWidth() / imageRect.width();
        float scaleY = bitmap.getHeight() / imageRect.height();
        // E.g. a window 100 px right of the image's left edge, at scale 2, starts at bitmap x 200.
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scaleX));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scaleY));
        // Clamped so rounding never runs past the bitmap's right or bottom edge.
        int w = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scaleX));
        int h = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scaleY));
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resetCropRect();
    }

    private void resetCropRect() {
        // The view has no size before its first layout, so the window stays cleared until onLayout
        // calls again.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            cropRect.setEmpty();
            invalidate();
            return;
        }
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(imageRect);
        // The image matrix maps into the content area, which starts after the padding.
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        cropRect.set(imageRect);
        if (fixAspectRatio) {
            float target = (float) aspectX / aspectY;
            // Image wider than the ratio: full height, width cut. E.g. an image shown at 800x400
            // with ratio 1 gives a 400-wide window from x 200 to 600.
            if (imageRect.width() / imageRect.height() > target) {
                float w = imageRect.height() * target;
                cropRect.left = imageRect.centerX() - w / 2;
                cropRect.right = cropRect.left + w;
            } else {
                // Otherwise full width, with the height cut to width / ratio and centred
                // vertically.
                float h = imageRect.width() / target;
                cropRect.top = imageRect.centerY() - h / 2;
                cropRect.bottom = cropRect.top + h;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        dimPath.reset();
        // EVEN_ODD leaves the inner rectangle unfilled, so only the image outside the window is
        // dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(imageRect, Path.Direction.CW);
        dimPath.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || cropRect.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // A press outside the window returns false, so the rest of that gesture is not
                // delivered here.
                return cropRect.contains(lastX, lastY);
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Clamps the move so the window stays inside imageRect: 10 px from the right edge,
                // a 30 px drag moves it only 10.
                dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                cropRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
