/*
 * Shows a drawable fitted into the view through its image matrix, and routes touches either to the
 * current segment operation or to a two-finger pan and zoom. Single-finger events are mapped
 * through the inverse image matrix into drawable coordinates before the operation sees them, so
 * its drawing stays attached to the image under any zoom. Each frame the operations redraw into a
 * view-sized offscreen bitmap whose canvas uses the same image matrix, and that layer is drawn
 * over the image. While a finger is down, a magnifier in a top corner repeats the image and the
 * layer around the touch point. operateMode picks the operation, and only MODE_MASK maps to one.
 */
package com.yy.bi.videoeditor.segment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class GestureImageView extends FitSizeImageView implements GestureImageHost {
    /**
     * The only mode value that resolves to an operation, and the default; any other mode leaves
     * touches, undo and redo with no target.
     */
    private static final int MODE_MASK = 2;
    private static final int SHAPE_RECT = 0;
    /**
     * Hard limits for the pinch scale: setMinScale never goes below SCALE_MIN and
     * setMinZoomHeightPixel never above SCALE_MAX.
     */
    private static final float SCALE_MIN = 0.1f;
    private static final float SCALE_MAX = 10f;
    /**
     * Working matrix, rebuilt from savedMatrix on every pinch move so scale and pan are measured
     * from the gesture start rather than added up per event.
     */
    Matrix drawMatrix = new Matrix();
    /**
     * Image matrix captured when the second finger lands.
     */
    Matrix savedMatrix = new Matrix();
    // view size
    private int viewWidth, viewHeight;
    // finger
    private float scaleRatio, fingerSpacing;
    private float deltaX,deltaY;
    /**
     * Midpoint at pinch start; the pan is the current midpoint minus this one.
     */
    PointF lastMidPoint = new PointF();
    /**
     * Pivot for pinch scaling, fixed when the second finger lands.
     */
    PointF midPoint = new PointF();
    /**
     * Holds the finger spacing in pixels at pinch start, not a scale factor; it is the divisor for
     * scaleRatio.
     */
    float baseScale = 1f;
    private int operateMode = MODE_MASK;
    /**
     * Kept in 0..359; only 90 and 270 take the rotated fit in updateImageMatrix.
     */
    private int rotationDegree = 0;
    private float maxScale = SCALE_MAX;
    private float minScale = SCALE_MIN;
    // SHAPE_RECT draws a rectangular zoom view, any other value a circular one
    private int zoomShape = 1;
    /**
     * Side of the square magnifier in pixels; initView replaces this default with 120dp.
     */
    private int zoomSize = 100;
    /**
     * -1 is the ARGB int of opaque white, filled behind the drawable inside the magnifier.
     */
    private int zoomBgColor = -1;

    /**
     * When true, every size change refits the image and discards any pinch zoom.
     */
    private boolean adjustOnSizeChange = true;

    Path circlePath = new Path();
    private float[] matrixValues = new float[9];
    private float[] mappedTouch = new float[2];
    private Matrix inverseZoomMatrix = new Matrix();
    Matrix zoomMatrix = new Matrix();
    /**
     * Scratch buffer for the saved matrix values read on each pinch move.
     */
    private float[] scaleValues = new float[9];
    private PointF currMidPoint = new PointF();
    /**
     * Touch point in view coordinates, overwritten in place with drawable coordinates by
     * handleTouchPoint.
     */
    private float[] touchMapped = new float[2];
    private Matrix inverseImageMatrix = new Matrix();
    /**
     * View-sized layer the operations draw into; it is cleared and fully redrawn each frame, so
     * replacing it on resize loses nothing.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    Paint bitmapPaint;
    Paint borderPaint;
    private float density;

    /**
     * sourceRect is a magnifier-sized square centred on the touch, zoomRect the on-screen square
     * the magnifier takes; drawZoomWindow or setZoomViewSize creates them.
     */
    private Rect sourceRect;
    private Rect zoomRect;
    private StateCallback callback;

    /**
     * Last touch in view coordinates; (0,0) means no finger is down and hides the magnifier, so a
     * touch exactly at the origin also hides it.
     */
    private PointF touchPoint;

    /**
     * maskOperate is also the first entry of operates, and drawOperates draws it first.
     */
    BaseSegmentOperate maskOperate;
    List<BaseSegmentOperate> operates;

    public GestureImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public GestureImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GestureImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // MATRIX scale type is needed for setImageMatrix to place the drawable.
        setScaleType(ImageView.ScaleType.MATRIX);
        setClickable(true);
        density = context.getResources().getDisplayMetrics().density;
        // At density 3 this gives a 360px magnifier; the border stroke below is 1dp.
        zoomSize = (int) (120f * density);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(density);
        touchPoint = new PointF(0f, 0f);

        operates = new ArrayList<>(2);
        // The painter gets this view as its host for matrix, size and redraw access.
        operates.add(maskOperate = new MaskSegmentPainter(this));
    }

    /**
     * Averages pointers 0 and 1 only; needs at least two pointers, and a third finger is ignored.
     */
    private void calcMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Nullable
    private BaseSegmentOperate getCurrBaseOperate() {
        // Only MODE_MASK resolves; every other mode returns null, which callers treat as no
        // operation, false or state 0.
        switch (operateMode) {
            case MODE_MASK:
                return maskOperate;
        }
        return null;
    }

    private boolean isCurrentActive() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        return operate != null && operate.isSelected();
    }

    private boolean isCurrentVisible() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        return operate != null && operate.isEditable();
    }

    private int getCurrentState() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        return operate != null ? operate.getMode() : 0;
    }

    /**
     * 选中状态，只有一个模块为选中状态，其对应的所有Controls才是有效状态
     */
    private void updateOperateSelection() {
        // Clearing all first leaves at most the current operation selected, and none when the mode
        // resolves to nothing.
        for (BaseSegmentOperate operate : operates) {
            operate.setSelected(false);
        }
        BaseSegmentOperate current = getCurrBaseOperate();
        if (current != null) {
            current.setSelected(true);
        }
    }

    private void undoCurrentOperate() {
        // Delegates to show() on the current operation; nothing happens when the mode has none.
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) operate.show();
    }

    private void redoCurrentOperate() {
        // Delegates to hide() on the current operation; nothing happens when the mode has none.
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) operate.hide();
    }

    /**
     * Fits the drawable inside the view, centred, keeping its aspect ratio; without a drawable the
     * matrix is left as it is.
     */
    private void updateImageMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        int degree = rotationDegree;
        boolean isRotated = degree == 90 || degree == 270;
        // 旋转了
        if (isRotated) {
            // On a quarter turn the drawable's width lies along the view height, so w is compared
            // with viewHeight and h with viewWidth. A 1000x500 drawable in a 1080x1920 view at 90
            // gives scale min(1.92, 2.16) = 1.92, dx = -40 and dy = -710, so the translate (40,
            // 710) moves the centre (500, 250) onto the view centre (540, 960).
            final int w = drawable.getIntrinsicWidth();
            final int h = drawable.getIntrinsicHeight();
            float scale = Math.min(viewHeight / (float) w, viewWidth / (float) h);
            float dx = w / 2f - viewWidth / 2f, dy = h / 2f - viewHeight / 2f;

            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(rotationDegree, w / 2f, h / 2f);
            rotateMatrix.postScale(scale, scale, w / 2f, h / 2f);
            rotateMatrix.postTranslate(-dx, -dy);
            setImageMatrix(rotateMatrix);
            invalidate();
        } else {
            // Any other angle, 180 included, is fitted without rotation, and only the axis with
            // room to spare gets a centring offset: 1000x500 in 1080x1920 gives scale min(1.08,
            // 3.84) = 1.08, dx = 0 and dy = 960 - 270 = 690.
            final int w = drawable.getIntrinsicWidth();
            final int h = drawable.getIntrinsicHeight();
            float scale = Math.min(viewWidth / (float) w, viewHeight / (float) h);
            float dx = 0, dy = 0;
            if (viewWidth / (float) w != scale) {
                dx = viewWidth / 2 - scale * w / 2f;
            }
            if (viewHeight / (float) h != scale) {
                dy = viewHeight / 2 - scale * h / 2f;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
            invalidate();
        }
    }

    public boolean isActive() {
        return isCurrentActive();
    }

    public boolean isVisible() {
        return isCurrentVisible();
    }

    /**
     * The casts here and in the two export methods rely on maskOperate being the
     * MaskSegmentPainter built in initView; its dirty flag stands for pending changes.
     */
    public boolean canUndo() {
        return ((MaskSegmentPainter)maskOperate).isDirty();
    }

    /**
     * Passes the editable flag first and the selected flag second; without a callback nothing is
     * reported.
     */
    public void notifyStateChanged() {
        if (callback != null)
            callback.onStateChanged(isVisible(), isActive());
    }

    public Bitmap getMaskBitmap() {
        return ((MaskSegmentPainter)maskOperate).exportMask();
    }

    public Bitmap getPreviewBitmap() {
        return ((MaskSegmentPainter)maskOperate).exportMaskWithColor();
    }

    @Override
    public Matrix getCurrentMatrix() {
        return getImageMatrix();
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    /**
     * Both size getters need a drawable; with none, getDrawable() returns null and they throw
     * NullPointerException.
     */
    @Override
    public int getOriginalHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    @Override
    public int getOriginalWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    /**
     * True whenever the current operation reports a nonzero mode, false when there is no
     * operation.
     */
    public boolean getSelectedState() {
        return getCurrentState() != 0;
    }

    public void undo() {
        undoCurrentOperate();
        notifyStateChanged();
    }

    public void redo() {
        redoCurrentOperate();
        notifyStateChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layer canvas is null until the first onSizeChanged, so until then only the image and
        // magnifier are drawn.
        if (bitmapCanvas != null) {
            // Wiped every frame because the operations redraw their whole content.
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Sharing the image matrix lets operations draw in drawable coordinates and keeps the
            // layer aligned with the image under pan and zoom.
            bitmapCanvas.setMatrix(getCurrentMatrix());
            drawOperates(bitmapCanvas);
            // Drawn at the origin because the layer matches the view size.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }

        // The magnifier is drawn last so it covers the overlay, and only while a finger is down.
        if (!touchPoint.equals(0f, 0f)) {
            drawZoomWindow(canvas);
        }
    }

    private void drawOperates(Canvas canvas) {
        // Mask first, so any other operation paints above it.
        maskOperate.draw(canvas);
        for (BaseSegmentOperate operate : operates) {
            if (operate != maskOperate)
                operate.draw(canvas);
        }
    }

    private void onOperateSizeChanged(int w, int h, int oldw, int oldh) {
        for (BaseSegmentOperate operate : operates) {
            operate.setBounds(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        if (adjustOnSizeChange) {
            // Refitting here resets any pinch zoom whenever the view size changes.
            updateImageMatrix();
        }

        // Rebuilt only when the size differs; ARGB_4444 halves the memory of ARGB_8888 at lower
        // colour precision.
        if (bitmap == null || (bitmap.getWidth() != w || bitmap.getHeight() != h)) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            // DENSITY_NONE keeps drawBitmap from rescaling the layer for screen density, so it
            // stays pixel-aligned with the view.
            bitmap.setDensity(Bitmap.DENSITY_NONE);
            bitmapCanvas = new Canvas(bitmap);
        }

        // Operations get the new bounds after the layer exists.
        onOperateSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable no gesture is taken.
        if (getDrawable() == null) return false;
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // 放大
                if (event.getPointerCount() <= 1) {
                    // One pointer feeds the current operation; two or more drive pan and zoom.
                    handleTouchPoint(event);
                } else {
                    // Starting again from savedMatrix on each move makes the ratio relative to the
                    // gesture start.
                    calcMidPoint(currMidPoint, event);
                    drawMatrix.set(savedMatrix);
                    drawMatrix.getValues(scaleValues);
                    fingerSpacing = getFingerSpacing(event);
                    scaleRatio = fingerSpacing / baseScale;
                    // Scale is the length of the matrix's x column, so it holds under rotation: a
                    // 90 degree matrix scaled by 2 has values 0 and 2, giving 2.
                    float currentScale = (float) Math.hypot(scaleValues[0], scaleValues[3]);
                    float realScale = currentScale * scaleRatio;

                    // Out-of-range scales are clamped to the limit: from scale 1, spacing going
                    // from 200 to 2400 gives ratio 12 and realScale 12 > maxScale 10, so the
                    // post-scale is 10 / 1 = 10 instead.
                    if (minScale <= realScale && realScale <= maxScale) {
                        drawMatrix.postScale(scaleRatio, scaleRatio, midPoint.x, midPoint.y);
                    } else if (minScale > realScale) {
                        drawMatrix.postScale(minScale / currentScale, minScale / currentScale, midPoint.x, midPoint.y);
                    } else if (maxScale < realScale) {
                        drawMatrix.postScale(maxScale / currentScale, maxScale / currentScale, midPoint.x, midPoint.y);
                    }

                    // The pan follows how far the midpoint has moved since the second finger
                    // landed.
                    deltaX = currMidPoint.x - lastMidPoint.x;
                    deltaY = currMidPoint.y - lastMidPoint.y;
                    drawMatrix.postTranslate(deltaX, deltaY);
                    setImageMatrix(drawMatrix);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Falls through on purpose so the up event also reaches the operation; only up
                // reports state.
                performClick();
            case MotionEvent.ACTION_DOWN:
                handleTouchPoint(event);
                if (action == MotionEvent.ACTION_UP) {
                    notifyStateChanged();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Snapshot of matrix, pivot and start spacing for the pinch.
                drawMatrix.set(getImageMatrix());
                savedMatrix.set(drawMatrix);
                calcMidPoint(midPoint, event);
                baseScale = getFingerSpacing(event);
                lastMidPoint.x = midPoint.x;
                lastMidPoint.y = midPoint.y;
                // Rewriting the event to CANCEL ends the operation's current stroke and clears
                // touchPoint, hiding the magnifier while two fingers zoom.
                event.setAction(MotionEvent.ACTION_CANCEL);
                handleTouchPoint(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers is also passed on as a cancel.
                event.setAction(MotionEvent.ACTION_CANCEL);
                handleTouchPoint(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handleTouchPoint(event);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Distance between pointers 0 and 1, e.g. (0,0) and (300,400) give 500.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Takes effect only at the next size change.
     */
    public void setAdjustWhenViewSizeChanged(boolean adjust) {
        adjustOnSizeChange = adjust;
    }

    /**
     * Overrides the painter's dirty flag that canUndo reports.
     */
    public void setHasChanged(boolean changed) {
        ((MaskSegmentPainter)maskOperate).setDirty(changed);
    }

    public void setICallback(StateCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores a value in 0..359 without refitting: 450 becomes 90, and -90 also becomes 90, since
     * abs is taken after the remainder. It applies at the next refit in onSizeChanged.
     */
    public void setInitRotationDegree(int degree) {
        this.rotationDegree = Math.abs(degree % 360);
    }

    /**
     * Goes to the mask operation whatever operateMode is; the color and width setters below do the
     * same.
     */
    public void setMaskMode(boolean mask) {
        maskOperate.onSelectedChanged(mask);
    }

    public void setMaskPaintColor(@ColorInt int color) {
        maskOperate.onIndexChanged(color);
    }

    public void setMaskPaintWidth(int width) {
        maskOperate.onPositionChanged(width);
    }

    /**
     * Floored at SCALE_MIN, so 0.05 becomes 0.1.
     */
    public void setMinScale(float minScale) {
        this.minScale = Math.max(SCALE_MIN, minScale);
    }

    /**
     * The argument becomes the pinch's upper scale factor, capped at SCALE_MAX: 4 allows up to 4x,
     * 25 allows 10x.
     */
    public void setMinZoomHeightPixel(float minPixel) {
        this.maxScale = Math.min(SCALE_MAX, minPixel);
    }

    /**
     * The mode is not checked; an unknown value leaves no operation selected.
     */
    public void setOperateMode(@OperateMode int mode) {
        applyOperateMode(operateMode, mode);
    }

    public void setZoomViewBgColor(int bgColor) {
        zoomBgColor = bgColor;
    }

    public void setZoomViewShape(@ShapeType int shape) {
        zoomShape = shape;
    }

    /**
     * Rebuilding both rects here makes the new size apply at the next draw.
     */
    public void setZoomViewSize(int size) {
        zoomSize = size;
        zoomRect = new Rect(0, 0, zoomSize, zoomSize);
        sourceRect = new Rect(0, 0, zoomSize, zoomSize);
    }

    /**
     * Draws the drawable inside the magnifier at the view's own scale, shifted so the touch point
     * sits at the magnifier centre.
     */
    private void drawZoomView(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        mappedTouch[0] = touchPoint.x;
        mappedTouch[1] = touchPoint.y;

        // The whole image matrix is applied, so rotation or skew in the matrix carries into the
        // magnifier.
        getImageMatrix().getValues(matrixValues);
        getImageMatrix().invert(inverseZoomMatrix);
        inverseZoomMatrix.mapPoints(mappedTouch);
        int s = canvas.getSaveCount();
        canvas.save();
        // Clip to the magnifier shape; the circle's diameter is the rect width.
        if (zoomShape == SHAPE_RECT) {
            canvas.clipRect(zoomRect);
        } else {
            circlePath.reset();
            circlePath.addCircle(zoomRect.centerX(), zoomRect.centerY(), zoomRect.width() / 2, Path.Direction.CCW);
            canvas.clipPath(circlePath);
        }
        // With zoomRect at (0,0,360,360) and a touch at (500,800), the shift is (-320,-620), which
        // moves the touch to (180,180).
        canvas.translate(zoomRect.left + zoomRect.width() / 2 - touchPoint.x,
                zoomRect.top + zoomRect.height() / 2 - touchPoint.y);
        canvas.concat(getImageMatrix());
        // drawColor fills the whole clip whatever the matrix, giving a background where the image
        // does not reach.
        canvas.drawColor(zoomBgColor);
        getDrawable().draw(canvas);
        // Restores the clip and matrix for the drawing that follows.
        canvas.restoreToCount(s);
    }

    private void drawZoomWindow(Canvas canvas) {
        // Created at zoomSize when setZoomViewSize has not been called.
        if (zoomRect == null || sourceRect == null) {
            zoomRect = new Rect(0, 0, zoomSize, zoomSize);
            sourceRect = new Rect(0, 0, zoomSize, zoomSize);
        }

        // A touch near the top-left corner, within the magnifier size plus a 20dp margin, moves
        // the magnifier to the top-right so the finger does not cover it; at density 3 with a
        // 360px magnifier, a touch at (300,200) is inside 420 on both axes.
        if (touchPoint.x < zoomRect.width() + 20 * density
                && touchPoint.y < zoomRect.height() + 20 * density) {
            zoomRect.offsetTo(getWidth() - zoomRect.width(), 0);
        } else {
            zoomRect.offsetTo(0, 0);
        }
        // The source square is centred on the touch, cut to whole pixels.
        sourceRect.offsetTo((int) touchPoint.x - zoomRect.width() / 2, (int) touchPoint.y - zoomRect.height() / 2);

        // Image first, then the overlay layer, then the border on top.
        drawZoomView(canvas);
        drawZoomBitmap(canvas);
        if (zoomShape == SHAPE_RECT) {
            canvas.drawRect(zoomRect, borderPaint);
        } else {
            canvas.drawCircle(zoomRect.centerX(), zoomRect.centerY(), zoomRect.width() / 2, borderPaint);
        }
    }

    /**
     * Each operation writes its own state into the shared bundle; restoreState reads them back in
     * the same list order.
     */
    public void saveState(Bundle bundle) {
        for (BaseSegmentOperate operate : operates) {
            operate.saveState(bundle);
        }
    }

    private void drawZoomBitmap(Canvas canvas) {
        // Both rects are the same size, so the mapping is a pure translation carrying the square
        // around the touch onto the magnifier at 1:1, matching drawZoomView.
        zoomMatrix.setRectToRect(new RectF(sourceRect), new RectF(zoomRect), Matrix.ScaleToFit.START);
        if (zoomShape == SHAPE_RECT) {
            int s = canvas.getSaveCount();
            canvas.save();
            canvas.clipRect(zoomRect);
            canvas.drawBitmap(bitmap, zoomMatrix, borderPaint);
            canvas.restoreToCount(s);
        } else {
            int s = canvas.getSaveCount();
            canvas.save();
            circlePath.reset();
            circlePath.addCircle(zoomRect.centerX(), zoomRect.centerY(), zoomRect.width() / 2, Path.Direction.CCW);
            canvas.clipPath(circlePath);
            canvas.drawBitmap(bitmap, zoomMatrix, borderPaint);
            canvas.restoreToCount(s);
        }
    }

    /**
     * Ignored unless the current mode's operation is the mask painter.
     */
    public void setMaskBitmap(Bitmap bitmap) {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if(operate instanceof MaskSegmentPainter) {
            ((MaskSegmentPainter) operate).setBaseBitmap(bitmap);
        }
    }

    private void handleTouchPoint(MotionEvent event) {
        // Reads pointer 0 only.
        touchMapped[0] = event.getX();
        touchMapped[1] = event.getY();
        Matrix mat = getCurrentMatrix();
        // Inverting the image matrix maps view to drawable coordinates: with scale 2 and translate
        // (100,0), a touch at (300,50) becomes (100,25).
        mat.invert(inverseImageMatrix);
        inverseImageMatrix.mapPoints(touchMapped);

        // 处理当前的操作模块
        BaseSegmentOperate current = getCurrBaseOperate();
        if (current != null) {
            current.onTouchEvent(event, touchMapped[0], touchMapped[1]);
        }

        // getAction is unmasked; pointer down and up arrive here already rewritten to CANCEL, so
        // they too clear touchPoint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                touchPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                touchPoint.set(0, 0);
                break;
            case MotionEvent.ACTION_CANCEL:
                touchPoint.set(0, 0);
                break;
        }
    }

    public void restoreState(Bundle bundle) {
        for (BaseSegmentOperate operate : operates) {
            operate.restoreState(bundle);
        }
    }

    /**
     * Selection follows the new mode, then the view redraws.
     */
    private void applyOperateMode(int lastMode, int mode) {
        operateMode = mode;
        updateOperateSelection();
        invalidate();
    }

    /**
     * Source-only markers on the shape and mode setter parameters; they list no allowed values, so
     * nothing is enforced.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ShapeType {
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface OperateMode {
    }
}
