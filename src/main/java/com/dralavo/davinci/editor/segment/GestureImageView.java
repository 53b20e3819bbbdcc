/*
 * Image view for painting a segmentation mask over a picture. One finger is passed, mapped into
 * image coordinates, to the active editing operation; two fingers pinch-zoom and pan the image
 * matrix. Each frame the operations draw through the current image matrix into an off-screen,
 * view-sized mask bitmap, which is then composited over the image. While a finger is down, a
 * magnifier in a corner shows the image and mask around it. Only MARKER_STROKE selects an
 * operation, the MaskPaintOperate created in init. State is reported through SegmentStateListener
 * after touch end, cancel, commit and confirm.
 */
package com.dralavo.davinci.editor.segment;

import android.content.Context;
import android.content.res.Resources;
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
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.dralavo.davinci.widget.FitSizeImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acting as SegmentHost lets the attached operations read the image matrix and drawable size and
 * trigger redraws through View.invalidate.
 */
public class GestureImageView extends FitSizeImageView implements SegmentHost {

    /**
     * getCurrBaseOperate maps only MARKER_STROKE to an operation. In the other two modes touches
     * reach no operation and the state queries report false.
     */
    private static final int MARKER_INK = 0;
    private static final int MARKER_SEGMENT = 1;
    private static final int MARKER_STROKE = 2;

    // 不会精确到 0
    private static final float SCALE_MIN = 0.1f;

    /**
     * Magnifier clip shapes: SHAPE_SQUARE clips to a rectangle, any other value to a circle.
     */
    private static final int SHAPE_SQUARE = 0;
    private static final int SHAPE_CIRCLE = 1;

    // Context
    private float density;

    Paint borderPaint;
    Paint bitmapPaint;
    /**
     * Magnifier destination on screen; sourceRect is the same-sized region centred on the finger.
     */
    private Rect zoomRect;
    private Rect sourceRect;
    /**
     * View-sized off-screen target that the operations draw into each frame before it is
     * composited over the image.
     */
    private Canvas maskCanvas;
    private Bitmap maskBitmap;

    // Operates
    List<BaseSegmentOperate> operates;
    /**
     * defaultOperate is also the first element of operates; several public methods cast it to
     * MaskPaintOperate.
     */
    BaseSegmentOperate defaultOperate;

    // Touch Operates
    Matrix workMatrix = new Matrix();
    /**
     * Image matrix captured when the second finger lands; each pinch move rebuilds workMatrix from
     * it.
     */
    Matrix savedMatrix = new Matrix();
    // midpoint for zoom
    PointF downMidPoint = new PointF();
    /**
     * Copy of downMidPoint used as the origin of the pan delta, while downMidPoint stays the zoom
     * pivot.
     */
    PointF startMidPoint = new PointF();
    /**
     * Finger distance at pinch start, used as the divisor for the zoom ratio.
     */
    float initialSpan = 1f;

    // Settings
    private int operateMode = MARKER_STROKE;
    /**
     * Bounds for the horizontal scale entry of the image matrix during pinch zoom.
     */
    private float minScale = SCALE_MIN;
    private float maxScale = 10f;

    private int zoomViewShape = SHAPE_CIRCLE;
    /**
     * Replaced in init by 120 scaled by screen density.
     */
    private int zoomViewSize = 100;
    private int zoomViewBgColor = Color.WHITE;

    /**
     * When true, every size change refits the image and discards any pinch zoom.
     */
    private boolean adjustWhenViewSizeChanged = true;

    // Internal
    private float currentSpan;
    private float scaleRatio;
    private float deltaX;
    private float deltaY;
    /**
     * Finger position in view coordinates. (0, 0) means no finger and hides the magnifier, so a
     * real touch exactly at the origin hides it too.
     */
    private PointF touchPoint;

    /**
     * Scratch buffers and matrices reused on every touch and frame to avoid allocation.
     */
    private float[] matrixValues = new float[9];
    private float[] touchPoints = new float[2];
    private Matrix invertMatrix = new Matrix();

    Path clipPath = new Path();
    Matrix zoomMatrix = new Matrix();
    private float[] touchPointsMapped = new float[2];
    private Matrix inverseMatrix = new Matrix();
    private float[] savedValues = new float[9];
    /**
     * Set by onSizeChanged; both are 0 before the first layout.
     */
    private int viewWidth;
    private int viewHeight;

    private PointF currentMidPoint = new PointF();
    private SegmentStateListener callback;

    public GestureImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GestureImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GestureImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Shared by all constructors. MATRIX scale type is needed for setImageMatrix to take effect.
     */
    private void init(Context context, AttributeSet attrs) {
        this.setScaleType(ImageView.ScaleType.MATRIX);
        this.setClickable(true);

        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;

        // For example, at density 3 the magnifier is 360 pixels wide.
        zoomViewSize = (int) (120 * density);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(1.0f * density);
        touchPoint = new PointF(0, 0);

        operates = new ArrayList<>(2);

        // load default operate
        defaultOperate = new MaskPaintOperate(this);
        operates.add(defaultOperate);
    }

    /// SegmentHost
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int getOriginalWidth() {
        // Both size getters read the drawable's intrinsic size and need a drawable to be set.
        return getDrawable().getIntrinsicWidth();
    }

    @Override
    public int getOriginalHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    @Override
    public Matrix getCurrentMatrix() {
        return this.getImageMatrix();
    }

    /// Current
    ///////////////////////////////////////////////////////////////////////////

    @Nullable
    private BaseSegmentOperate getCurrBaseOperate() {
        // Returns the operation that receives touches and state queries, or null for modes without
        // one.
        BaseSegmentOperate currOperate = null;
        switch (operateMode) {
            case MARKER_INK:
            case MARKER_SEGMENT:
                break;
            case MARKER_STROKE:
                currOperate = defaultOperate;
                break;
            default:
                break;
        }
        return currOperate;
    }

    /**
     * The three current* helpers return false or 0 when the mode has no operation.
     */
    private boolean currentHasContent() {
        final BaseSegmentOperate op = getCurrBaseOperate();
        return op != null && op.hasContent();
    }

    private boolean currentIsEditable() {
        final BaseSegmentOperate op = getCurrBaseOperate();
        return op != null && op.isEditable();
    }

    private int currentSelectedState() {
        final BaseSegmentOperate op = getCurrBaseOperate();
        return op != null ? op.getSelectedState() : 0;
    }

    private void updateSelection() {
        // Deselect every operation first so that at most the current one ends up selected.
        for (BaseSegmentOperate op : operates) {
            op.setSelected(false);
        }
        final BaseSegmentOperate currOp = getCurrBaseOperate();
        if (currOp != null) {
            currOp.setSelected(true);
        }
    }

    private void confirmCurrent() {
        final BaseSegmentOperate op = getCurrBaseOperate();
        if (op != null) {
            op.confirm();
        }
    }

    private void cancelCurrent() {
        final BaseSegmentOperate op = getCurrBaseOperate();
        if (op != null) {
            op.cancel();
        }
    }

    public void restoreState(Bundle bundle) {
        // All operations write into and read from one Bundle, so their keys must not collide.
        for (BaseSegmentOperate op : operates) {
            op.restoreState(bundle);
        }
    }

    public void saveState(Bundle bundle) {
        for (BaseSegmentOperate op : operates) {
            op.saveState(bundle);
        }
    }

    /**
     * 给原始 ImageView 做一个适配
     */
    private void fitImageToView() {
        // Aspect-fits the drawable: it scales by the smaller ratio and centres along the other
        // axis. Example: view 1080x1920 and image 540x540 give scaleX 2 and scaleY about 3.56, so
        // scale 2, dx 0 and dy 960 - 540 = 420.
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        int dWidth = d.getIntrinsicWidth();
        int dHeight = d.getIntrinsicHeight();
        float scaleX = (float) viewWidth / (float) dWidth;
        float scaleY = (float) viewHeight / (float) dHeight;
        float scale = Math.min(scaleX, scaleY);
        float dx = (scaleX == scale) ? 0 : (viewWidth / 2) - (dWidth * scale) / 2;
        float dy = (scaleY == scale) ? 0 : (viewHeight / 2) - (dHeight * scale) / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        // Replaces the current matrix, so any pinch zoom and pan are lost.
        setImageMatrix(matrix);
        invalidate();
    }

    /// SegmentHost - Public
    ///////////////////////////////////////////////////////////////////////////

    public void cancelSegment() {
        // Listeners hear about cancel and commit immediately, not only at touch end.
        cancelCurrent();
        notifyCallback();
    }

    public void commitSegment() {
        confirmCurrent();
        notifyCallback();
    }

    public void refitImage() {
        fitImageToView();
    }

    public boolean hasContent() {
        return currentHasContent();
    }

    public boolean isEditable() {
        return currentIsEditable();
    }

    public boolean getSelectedState() {
        // Reports true for any non-zero state from the current operation.
        return currentSelectedState() != 0;
    }

    public Bitmap getSegmentBitmap() {
        // Always exports from the mask painting operation, whatever the current mode.
        return ((MaskPaintOperate) defaultOperate).exportMask();
    }

    public void setSegmentBitmap(Bitmap segmentBitmap) {
        // Ignored unless the current operation is the mask painting one, that is, outside
        // MARKER_STROKE.
        final BaseSegmentOperate op = getCurrBaseOperate();
        if (op instanceof MaskPaintOperate) {
            ((MaskPaintOperate) op).setBackgroundBitmap(segmentBitmap);
        }
    }

    public void confirmEdit() {
        final BaseSegmentOperate op = getCurrBaseOperate();
        if (op instanceof MaskPaintOperate) {
            ((MaskPaintOperate) op).reset();
        }
        notifyCallback();
    }

    public boolean hasSegmentMask() {
        MaskPaintOperate op = (MaskPaintOperate) defaultOperate;
        return op.isDirty();
    }

    public void notifyCallback() {
        if (callback != null) {
            // Passes the current operation's editable flag and content flag, both false when the
            // mode has no operation.
            callback.onStateChanged(isEditable(), hasContent());
        }
    }

    public void setAdjustWhenViewSizeChanged(boolean adjust) {
        adjustWhenViewSizeChanged = adjust;
    }

    public void setHasChanged(boolean bool) {
        ((MaskPaintOperate) defaultOperate).setDirty(bool);
    }

    public void setICallback(SegmentStateListener iCallback) {
        callback = iCallback;
    }

    public void setMaskMode(boolean maskMode) {
        defaultOperate.setMaskMode(maskMode);
    }

    public void setMaskPaintColor(@ColorInt int color) {
        defaultOperate.setPaintColor(color);
    }

    public void setMaskPaintWidth(int width) {
        defaultOperate.setPaintWidth(width);
    }

    public void setMinScale(float scale) {
        // Requests below SCALE_MIN are raised to it.
        minScale = Math.max(SCALE_MIN, scale);
    }

    public void setMinZoomHeightPixel(float heightPx) {
        // The stored upper scale bound never exceeds 10.
        maxScale = Math.min(10f, heightPx);
    }

    public void setOperateMode(int newMode) {
        final int oldMode = operateMode;
        // Switching mode moves the selection to the new mode's operation and redraws.
        applyOperateMode(oldMode, newMode);
    }

    public void setZoomViewBgColor(int bgColor) {
        zoomViewBgColor = bgColor;
    }

    public void setZoomViewShape(int zoomViewShape) {
        this.zoomViewShape = zoomViewShape;
    }

    public void setZoomViewSize(int zoomViewSize) {
        this.zoomViewSize = zoomViewSize;
        // Both rectangles are rebuilt at the origin; drawZoomOverlay moves them before every use.
        zoomRect = new Rect(0, 0, this.zoomViewSize, this.zoomViewSize);
        sourceRect = new Rect(0, 0, this.zoomViewSize, this.zoomViewSize);
    }

    /// Override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable the event is not consumed, so nothing is mapped or dispatched.
        if (getDrawable() == null) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateTouchPoint(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                // Snapshots the image matrix and the pinch start geometry; later moves are
                // computed relative to this.
                workMatrix.set(getImageMatrix());
                savedMatrix.set(workMatrix);
                computeMidPoint(downMidPoint, event);
                initialSpan = getSpacing(event);
                startMidPoint.x = downMidPoint.x;
                startMidPoint.y = downMidPoint.y;
                // The event object itself is rewritten to CANCEL before dispatch. The operation
                // therefore ends its one-finger stroke, and touchPoint is cleared, hiding the
                // magnifier during the pinch.
                event.setAction(MotionEvent.ACTION_CANCEL);
                updateTouchPoint(event);
            }
            break;

            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting one of two fingers is reported to the operation as a cancel in the same
                // way.
                event.setAction(MotionEvent.ACTION_CANCEL);
                updateTouchPoint(event);
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // zoom and pan
                if (event.getPointerCount() <= 1) {
                    updateTouchPoint(event);
                } else {
                    computeMidPoint(currentMidPoint, event);
                    // Restarting from savedMatrix makes the ratio apply to the gesture's start
                    // state instead of compounding on every move event.
                    workMatrix.set(savedMatrix);
                    workMatrix.getValues(savedValues);
                    currentSpan = getSpacing(event);
                    scaleRatio = currentSpan / initialSpan;

                    // The target scale is clamped. With saved scale 2 and spans 100 then 600,
                    // ratio 6 would give 12, so postScale uses 10 / 2 = 5 and the result is
                    // exactly maxScale 10.
                    if ((minScale <= savedValues[0] * scaleRatio) && (savedValues[0]
                        * scaleRatio <= maxScale)) {
                        workMatrix.postScale(scaleRatio, scaleRatio, downMidPoint.x, downMidPoint.y);
                    } else if (minScale > savedValues[0] * scaleRatio) {
                        workMatrix.postScale(
                            minScale / (savedValues[0]),
                            minScale / (savedValues[0]),
                            downMidPoint.x,
                            downMidPoint.y);
                    } else if (maxScale < savedValues[0] * scaleRatio) {
                        workMatrix.postScale(
                            maxScale / (savedValues[0]),
                            maxScale / (savedValues[0]),
                            downMidPoint.x,
                            downMidPoint.y);
                    }

                    // Pans by how far the finger midpoint has moved since the pinch began.
                    deltaX = currentMidPoint.x - startMidPoint.x;
                    deltaY = currentMidPoint.y - startMidPoint.y;
                    workMatrix.postTranslate(deltaX, deltaY);

                    this.setImageMatrix(workMatrix);
                }
            }
            break;

            case MotionEvent.ACTION_UP:
                // Calling performClick keeps accessibility click handling working alongside this
                // custom touch handling.
                performClick();
                updateTouchPoint(event);
                notifyCallback();
                break;

            case MotionEvent.ACTION_CANCEL:
                updateTouchPoint(event);
                notifyCallback();
                invalidate();
                break;
        }

        // Every event is consumed once a drawable exists, including ones no case handles.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        if (adjustWhenViewSizeChanged) {
            fitImageToView();
        }

        // The mask bitmap is only recreated when the view size really changes. DENSITY_NONE makes
        // it draw one pixel per pixel.
        if (w > 0 && h > 0
            && (maskBitmap == null || maskBitmap.getWidth() != w || maskBitmap.getHeight() != h)) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            maskBitmap.setDensity(Bitmap.DENSITY_NONE);
            maskCanvas = new Canvas(maskBitmap);
        }
        // Operations learn the new size after the mask canvas exists.
        dispatchSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (maskCanvas != null) {
            // Clear the mask each frame, then draw through the image matrix so operations work in
            // image coordinates. The mask is composited in view coordinates at 0, 0.
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            maskCanvas.setMatrix(getCurrentMatrix());
            drawOperates(maskCanvas);
            canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        }

        // Magnifier only while a finger is down.
        if (!touchPoint.equals(0, 0)) {
            drawZoomOverlay(canvas);
        }
    }

    /// Ops
    ///////////////////////////////////////////////////////////////////////////

    private void drawOperates(Canvas canvas) {
        // The default operation is drawn first, so any others appear on top of it.
        defaultOperate.onDraw(canvas);
        for (BaseSegmentOperate op : operates) {
            if (op != defaultOperate) {
                op.onDraw(canvas);
            }
        }
    }

    private void dispatchSizeChanged(int w, int h, int oldw, int oldh) {
        for (BaseSegmentOperate op : operates) {
            op.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /// Internal
    ///////////////////////////////////////////////////////////////////////////

    private void drawZoomOverlay(Canvas canvas) {
        // Created lazily when setZoomViewSize was never called.
        if (zoomRect == null || sourceRect == null) {
            zoomRect = new Rect(0, 0, zoomViewSize, zoomViewSize);
            sourceRect = new Rect(0, 0, zoomViewSize, zoomViewSize);
        }

        // If the finger is near the top-left corner, the magnifier moves to the top-right.
        // Example: a 360-pixel magnifier at density 3 gives a 420-pixel zone on each axis.
        if (touchPoint.x < (zoomRect.width() + 20 * density) && touchPoint.y < (zoomRect.height()
            + 20 * density)) {
            zoomRect.offsetTo(getWidth() - zoomRect.width(), 0);
        } else {
            zoomRect.offsetTo(0, 0);
        }

        // The source region is centred on the finger and has the magnifier's size.
        sourceRect.offsetTo(((int) touchPoint.x) - zoomRect.width() / 2,
            ((int) touchPoint.y) - zoomRect.height() / 2);

        // Order matters: image first, then the mask, then the border on top.
        drawZoomView(canvas);
        drawZoomSource(canvas);
        if (zoomViewShape == SHAPE_SQUARE) {
            canvas.drawRect(zoomRect, borderPaint);
        } else {
            canvas.drawCircle(zoomRect.centerX(), zoomRect.centerY(), zoomRect.width() / 2,
                borderPaint);
        }
    }

    private float getSpacing(MotionEvent event) {
        // Uses pointers 0 and 1, so it needs at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void computeMidPoint(PointF midPoint, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        midPoint.set(x / 2, y / 2);
    }

    private void drawZoomSource(Canvas canvas) {
        // Source and target have the same size, so this matrix only translates. The mask appears
        // at screen scale, moved into the magnifier.
        zoomMatrix.setRectToRect(new RectF(sourceRect), new RectF(zoomRect), Matrix.ScaleToFit.START);
        if (zoomViewShape == SHAPE_SQUARE) {
            // Clip to the magnifier shape, then restore the canvas so later drawing is unclipped.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.clipRect(zoomRect);
            canvas.drawBitmap(maskBitmap, zoomMatrix, borderPaint);
            canvas.restoreToCount(saveCount);
        } else {
            int saveCount;
            saveCount = canvas.getSaveCount();
            canvas.save();
            clipPath.reset();
            clipPath.addCircle(zoomRect.centerX(), zoomRect.centerY(), zoomRect.width() / 2,
                Path.Direction.CCW);
            canvas.clipPath(clipPath);
            canvas.drawBitmap(maskBitmap, zoomMatrix, borderPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    private void drawZoomView(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        touchPoints[0] = touchPoint.x;
        touchPoints[1] = touchPoint.y;
        // Maps the finger into drawable coordinates. It then scales by the image's current scale
        // and translates so this point lands at the magnifier centre, so the image shows at its
        // on-screen scale.
        getImageMatrix().getValues(matrixValues);
        getImageMatrix().invert(invertMatrix);
        invertMatrix.mapPoints(touchPoints);
        int saveCount = canvas.getSaveCount();
        canvas.save();
        if (zoomViewShape == SHAPE_SQUARE) {
            canvas.clipRect(zoomRect);
        } else {
            clipPath.reset();
            clipPath.addCircle(zoomRect.centerX(), zoomRect.centerY(), zoomRect.width() / 2,
                Path.Direction.CCW);
            canvas.clipPath(clipPath);
        }
        canvas.scale(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_Y]);
        // A drawable point p lands at s * (p - touch) + left + width / 2, which is the centre when
        // p equals the touch point.
        canvas.translate(-touchPoints[0] + (float) (zoomRect.left) / matrixValues[Matrix.MSCALE_X]
            + (zoomRect.width() / 2) / matrixValues[Matrix.MSCALE_X],
            -touchPoints[1] + (float) (zoomRect.top) / matrixValues[Matrix.MSCALE_Y]
                + (zoomRect.height() / 2) / matrixValues[Matrix.MSCALE_Y]);
        // The background colour fills the parts of the magnifier the image does not cover.
        canvas.drawColor(zoomViewBgColor);
        getDrawable().draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void updateTouchPoint(MotionEvent newPoint) {
        touchPointsMapped[0] = newPoint.getX();
        touchPointsMapped[1] = newPoint.getY();
        // Converts the view touch into image coordinates with the inverse of the current matrix
        // before handing it to the operation.
        getCurrentMatrix().invert(inverseMatrix);
        inverseMatrix.mapPoints(touchPointsMapped);

        // dispatch touch to current operate
        final BaseSegmentOperate op = getCurrBaseOperate();
        if (op != null) {
            op.onTouchEvent(newPoint, touchPointsMapped[0], touchPointsMapped[1]);
        }

        // Up and cancel clear touchPoint, hiding the magnifier; down and move store the raw view
        // position the magnifier centres on.
        switch (newPoint.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchPoint.set(0, 0);
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchPoint.set(newPoint.getX(), newPoint.getY());
                break;
        }
    }

    private void applyOperateMode(int oldMode, int newMode) {
        operateMode = newMode;
        updateSelection();
        invalidate();
    }

}
