/*
 * Pans and zooms the displayed image with two fingers. Single-finger touches are mapped into image
 * coordinates and passed to one of three operations, picked by operateMode. On each draw, an
 * off-screen overlay bitmap the size of the view is cleared and given the image matrix. The mask
 * operation is drawn into it first, then the others, and the overlay is drawn over the image.
 * While a single finger is down, a magnifier shows the image and overlay around it. Selection
 * changes and add/remove requests go to an AnchorAnimateListener, which also returns the ids for
 * new animates and anchors.
 */
package com.yy.flowimage.widget;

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
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class GestureImageView extends FitSizeImageView implements OperateHost {
    /**
     * Every use is null-checked, so the view works without a listener; the add callbacks then
     * return -1.
     */
    private AnchorAnimateListener callback;

    /**
     * Both overlay fields stay null until the first onSizeChanged, and onDraw skips the overlay
     * while they are null.
     */
    private Canvas overlayCanvas;
    private Bitmap overlayBitmap;
    /**
     * Filled by init in the order mask, animate, anchor; saving, restoring and resizing all walk
     * it in that order.
     */
    List<BaseOperate> operates;

    BaseOperate maskOperate;
    BaseOperate animateOperate;
    BaseOperate anchorOperate;

    /**
     * View coordinates of the current single-finger touch; (0,0) means no touch, so a touch
     * exactly at the view origin shows no magnifier.
     */
    private PointF touchPoint;

    Paint strokePaint;
    Paint bitmapPaint;
    private float density;

    private int viewWidth;
    private int viewHeight;

    public GestureImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * The cast holds because init always assigns a MaskOperate to maskOperate.
     */
    public Bitmap getMaskBitmap() {
        return ((MaskOperate)maskOperate).exportBitmap();
    }

    /**
     * Each operation writes its own entries into the same bundle, in list order.
     */
    public void saveState(Bundle bundle) {
        for (BaseOperate operate : operates) {
            operate.saveState(bundle);
        }

    }

    public void restoreState(Bundle bundle) {
        for (BaseOperate operate : operates) {
            operate.restoreState(bundle);
        }


    }

    /**
     * The mask is drawn first so the other operations appear on top of it, and the loop skips it
     * so it is not drawn twice.
     */
    private void drawOperates(Canvas canvas) {
        maskOperate.draw(canvas);
        for (BaseOperate operate : operates) {
            if(operate != maskOperate){
                operate.draw(canvas);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlayCanvas != null) {
            // The overlay bitmap persists between frames, so the previous frame must be cleared
            // before redrawing.
            overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Operations draw in image coordinates, the same space handleTouch maps touches into,
            // so the canvas needs the image matrix.
            overlayCanvas.setMatrix(getCurrentMatrix());
            drawOperates(overlayCanvas);
            canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
        }

        // The magnifier is drawn on the view canvas after the overlay, so it stays untransformed
        // and covers both layers.
        if(!touchPoint.equals(0,0)){
            drawZoomView(canvas);
        }
    }

    /**
     * Stores the new mode, tells the listener whether the newly current operation has a nonzero
     * select mode, marks only that operation editable, and redraws.
     */
    private void changeOperateMode(int oldMode, int mode) {
        operateMode = mode;
        if (callback != null) {
            callback.bindClickListener(getCurrentState() != 0, maskClickListener);
        }
        updateOperateSelection();
        invalidate();
    }


    private void sizeChangedOperates(int width, int height, int oldWidth, int oldHeight) {
        for (BaseOperate operate : operates) {
            operate.setRect(width, height, oldWidth, oldHeight);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
        // Refitting replaces the image matrix, which discards any pan or zoom the user applied.
        if (adjustWhenViewSizeChanged) {
            fitImageToView();
        }
        // The overlay is rebuilt only when its size no longer matches the view. DENSITY_NONE keeps
        // drawBitmap at (0,0) from rescaling it for the screen density.
        if (overlayBitmap == null || overlayBitmap.getWidth() != width || overlayBitmap.getHeight() != height) {
            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            overlayBitmap.setDensity(Bitmap.DENSITY_NONE);
            overlayCanvas = new Canvas(overlayBitmap);
        }
        sizeChangedOperates(width, height, oldWidth, oldHeight);

    }

    /**
     * 移动和缩放相关
     */

    // 用于存储图片当前的缩放比例，位移距离等信息
    Matrix workMatrix = new Matrix();
    // 用于存儲手指第一次按下的时候，圖片縮放比例，位移距離等
    Matrix startMatrix = new Matrix();
    // 第一手指和第二手指的中間點，在执行位移的时候需要
    PointF lastMidPoint = new PointF();
    PointF startMidPoint = new PointF();
    // 第一根手指和第二根手指之间的距离
    float startDistance = 1;
    // 当前操作模式，决定单指触摸交给哪个操作处理
    private int operateMode = 1;

    /**
     * Modes 1, 2 and 4 select the animate, mask and anchor operations; 0, 3 and any other value
     * select none.
     */
    public void setOperateMode(int operateMode) {
        changeOperateMode(this.operateMode, operateMode);
    }

    // 记录手指移动的距离，更新后的位移值
    private float transX, transY, scaleRatio, pointerDistance;
    /**
     * Both bounds apply to the horizontal scale entry of the image matrix, not to the ratio of a
     * single pinch.
     */
    private float maxScale = 10;
    private float minScale = 0.1f;

    private int zoomViewShape = 0;
    private int zoomViewSize = 100;

    private int zoomViewBgColor = Color.WHITE;

    private boolean adjustWhenViewSizeChanged = true;

    /**
     * Handed to the listener as the click handler: it resets the current operation, then reports
     * whether that operation is still selected.
     */
    private View.OnClickListener maskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickCurrentOperate();
            notifySelectedState(getCurrentState() != 0);
        }
    };

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 处理手势
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                handleTouch(event);

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The matrix at the moment the second finger lands is kept in startMatrix. Every
                // later move rebuilds from it, so scale and translation do not compound across
                // events.
                workMatrix.set(getImageMatrix());
                startMatrix.set(workMatrix);

                midPoint(startMidPoint, event);
                startDistance = spacing(event);

                lastMidPoint.x = startMidPoint.x;
                lastMidPoint.y = startMidPoint.y;
                // Rewriting the action to CANCEL makes the current operation abandon its
                // single-finger gesture, and makes handleTouch clear touchPoint, hiding the
                // magnifier.
                event.setAction(MotionEvent.ACTION_CANCEL);
                handleTouch(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                event.setAction(MotionEvent.ACTION_CANCEL);
                handleTouch(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handleTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // performClick runs before the operation sees the up event, and the listener is
                // reset only after it.
                performClick();
                handleTouch(event);
                if(callback != null){
                    callback.reset();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 单指交给当前操作处理，双指为缩放和平移
                if (event.getPointerCount() <= 1) {
                    handleTouch(event);
                } else {
                    // Worked example: with a start scale of 2 and a start spacing of 100, a
                    // spacing of 300 gives a ratio of 3 and a scale of 6, which is within bounds.
                    // A spacing of 600 would give 12, so the else-branch scales by 10/2 = 5
                    // instead, landing exactly on maxScale.
                    midPoint(currentMidPoint, event);
                    workMatrix.set(startMatrix);
                    // 获取此时Matrix的九个值
                    workMatrix.getValues(matrixValues);
                    // 获取两根手指的距离
                    pointerDistance = spacing(event);
                    // 缩放的比例
                    scaleRatio = pointerDistance / startDistance;
                    // matrixValues[0]为此时横向的缩放比例
                    if (minScale <= scaleRatio * matrixValues[0] && scaleRatio * matrixValues[0] <= maxScale) {
                        // The pivot is the midpoint at pinch start, not the current one; finger
                        // drift is applied separately as translation.
                        workMatrix.postScale(scaleRatio, scaleRatio, startMidPoint.x, startMidPoint.y);
                    } else if (minScale > scaleRatio * matrixValues[0]) {
                        workMatrix.postScale(minScale / matrixValues[0], minScale / matrixValues[0], startMidPoint.x, startMidPoint.y);
                    } else if (maxScale < scaleRatio * matrixValues[0]) {
                        workMatrix.postScale(maxScale / matrixValues[0], maxScale / matrixValues[0], startMidPoint.x, startMidPoint.y);
                    }

                    // lastMidPoint is only set at pointer down, so this is the total midpoint
                    // movement since the pinch began, applied once to the freshly reset matrix.
                    transX = currentMidPoint.x - lastMidPoint.x;
                    transY = currentMidPoint.y - lastMidPoint.y;
                    // 进行平移
                    workMatrix.postTranslate(transX, transY);

                    setImageMatrix(workMatrix);
                }
                break;
        }

        return true;
    }


    /**
     * 让图片的长度或宽度充满ImageView，并缩放图片至垂直或水平居中
     */
    private void fitImageToView() {
        // Worked example: a 1080x1920 view and a 2000x1000 image give scaleX 0.54 and scaleY 1.92.
        // scale is 0.54, translateX stays 0, and translateY = 960 - 540/2 = 690, centring the
        // image vertically.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        float scaleX = (float) viewWidth / width;
        float scaleY = (float) viewHeight / height;

        Matrix matrix = new Matrix();
        float scale;
        float translateX = 0f;
        float translateY = 0f;

        scale = Math.min(scaleX, scaleY);

        if (scaleY != scale) {
            // viewHeight / 2 and viewWidth / 2 are integer divisions, so an odd size drops half a
            // pixel.
            translateY = viewHeight / 2 - (height * scale) / 2f;
        }
        if (scaleX != scale) {
            translateX = viewWidth / 2 - (width * scale) / 2f;
        }

        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        setImageMatrix(matrix);
        invalidate();
    }


    public void setICallback(AnchorAnimateListener callback) {
        this.callback = callback;
    }

    // 两根手指当前的中间点
    private PointF currentMidPoint = new PointF();

    // 触摸坐标
    private float touchImagePoint[] = new float[2];
    private Matrix inverseImageMatrix = new Matrix();

    /**
     * Maps the view point through the inverse image matrix into image space. For example, with
     * scale 2 and translation (100,50), view (300,250) becomes image (100,100). The point is
     * forwarded to the current operation, and touchPoint is then updated from the possibly
     * rewritten action.
     */
    private void handleTouch(MotionEvent event) {
        touchImagePoint[0] = event.getX();
        touchImagePoint[1] = event.getY();
        getCurrentMatrix().invert(inverseImageMatrix);
        inverseImageMatrix.mapPoints(touchImagePoint);
        BaseOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.handleTouch(event, touchImagePoint[0], touchImagePoint[1]);
        }
        // getAction is unmasked here, so the CANCEL written by onTouchEvent for pointer events is
        // what lands in the clearing branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchPoint.set(0, 0);
                break;

        }

    }


    /**
     * Values below 0.1 are raised to 0.1.
     */
    public void setMinScale(float scale) {
        minScale = Math.max(0.1f,scale);
    }

    /**
     * Sets maxScale, capped at 10.
     */
    public void setMinZoomHeightPixel(float width) {
        maxScale = Math.min(10f,width);
    }

    /**
     * Both rectangles are rebuilt at the new size; when this is never called, drawZoomView creates
     * them from the size set in init.
     */
    public void setZoomViewSize(int zoomViewSize) {
        this.zoomViewSize = zoomViewSize;
        zoomRect = new Rect(0,0,this.zoomViewSize,this.zoomViewSize);
        zoomSourceRect = new Rect(0,0,this.zoomViewSize,this.zoomViewSize);
    }

    /**
     * 0 gives a square magnifier; any other value gives a circle inscribed in the square.
     */
    public void setZoomViewShape(int shape) {
        this.zoomViewShape = shape;
    }




    public void setAdjustWhenViewSizeChanged(boolean adjustWhenViewSizeChanged) {
        this.adjustWhenViewSizeChanged = adjustWhenViewSizeChanged;
    }

    /**
     * Reports the current operation's canRedo, and false when no operation is current.
     */
    public boolean isCurrentSelected() {
        return checkCurrentSelected();
    }

    /**
     * Reports the current operation's canUndo, and false when no operation is current.
     */
    public boolean isCurrentActive() {
        return checkCurrentActive();
    }

    public boolean getSelectedState() {
        return getCurrentState() != 0;

    }


    public void notifyClick() {
        clickCurrentOperate();
    }

    /**
     * Forwards to redo on the current operation.
     */
    public void notifyTouchUp() {
        dispatchTouchUp();
    }

    /**
     * Forwards to undo on the current operation.
     */
    public void notifyTouchDown() {
        dispatchTouchDown();
    }

    public void setMaskMode(boolean maskMode) {
        maskOperate.setVisible(maskMode);
    }

    /**
     * The colour is passed to onModeChanged and the width to setMode below; the mask operation
     * interprets both.
     */
    public void setMaskPaintColor(@ColorInt int paintColor) {
        maskOperate.onModeChanged(paintColor);
    }

    public void setMaskPaintWidth(int paintWidth) {
        maskOperate.setMode(paintWidth);
    }

    @Override
    public Matrix getCurrentMatrix() {
        return getImageMatrix();
    }

    /**
     * Requires a drawable to be set; the intrinsic size is the image-space extent the operations
     * work in.
     */
    @Override
    public int getOriginalHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    @Override
    public int getOriginalWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }


    /**
     * At most one operation is editable afterwards: the current one, if any.
     */
    private void updateOperateSelection() {
        for (BaseOperate baseOperate : operates) {
            baseOperate.setEditable(false);
        }
        BaseOperate currOperate = getCurrBaseOperate();
        if (currOperate != null) {
            currOperate.setEditable(true);
        }
    }


    @Nullable
    private BaseOperate getCurrBaseOperate() {
        BaseOperate operate = null;
        switch (operateMode) {
            case 0:
                break;
            case 1:
                operate = animateOperate;
                break;
            case 2:
                operate = maskOperate;
                break;
            case 3:
                break;
            case 4:
                operate = anchorOperate;
                break;
        }
        return operate;
    }


    private void dispatchTouchUp() {
        BaseOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.redo();
        }

    }

    private void dispatchTouchDown() {
        BaseOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.undo();
        }
    }

    private void notifySelectedState(boolean selected) {
        if (callback != null) {
            callback.bindClickListener(selected, maskClickListener);
        }
    }

    private void clickCurrentOperate() {
        BaseOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.reset();
        }
    }

    private boolean checkCurrentActive() {
        BaseOperate operate = getCurrBaseOperate();
        return operate != null && operate.canUndo();

    }

    private boolean checkCurrentSelected() {
        BaseOperate operate = getCurrBaseOperate();
        return operate != null && operate.canRedo();

    }

    /**
     * Returns 0 when no operation is current, which every caller treats as not selected.
     */
    private int getCurrentState() {
        BaseOperate operate = getCurrBaseOperate();
        return operate != null ? operate.getSelectMode() : 0;
    }

    private void init(Context context, AttributeSet attrs) {
        // MATRIX scale type makes setImageMatrix govern drawing; being clickable lets performClick
        // run on ACTION_UP.
        setScaleType(ImageView.ScaleType.MATRIX);
        setClickable(true);


        density = context.getResources().getDisplayMetrics().density;
        // The default magnifier side is 120dp, for example 360 pixels at density 3.
        zoomViewSize = (int) (density * 120);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(density * 1f);

        touchPoint = new PointF(0, 0);


        //初始化所有操作分支
        operates = new ArrayList<>(2);
        operates.add(maskOperate = new MaskOperate(this));

        operates.add(animateOperate = new AnimateOperate(this));
        operates.add(anchorOperate = new AnchorOperate(this));
        // Selection changes from the animate and anchor operations both go through
        // notifySelectedState. The processors forward add and remove requests to the listener, and
        // the add calls return -1 without one.
        animateOperate.setSelectedStateListener(new BaseOperate.OnSelectedStateListener() {
            @Override
            public void onStateChanged(int selectedState) {
                notifySelectedState(selectedState != 0);
            }
        });
        animateOperate.setAnimateProcessorListener(new BaseOperate.OnAnimateProcessorListener() {
            @Override
            public int onAddAnimate(float clickX, float clickY, float centerX, float centerY) {
                if (callback != null) {
                    return callback.onAddAnimate(clickX, clickY, centerX, centerY);
                }else {
                    return -1;
                }
            }

            @Override
            public void onRemoveAnimate(int overlayId) {
                if (callback != null) {
                    callback.onRemoveAnimate(overlayId);
                }
            }
        });

        anchorOperate.setSelectedStateListener(new BaseOperate.OnSelectedStateListener() {
            @Override
            public void onStateChanged(int selectedState) {
                notifySelectedState(selectedState != 0);
            }
        });
        anchorOperate.setAnchorProcessorListener(new BaseOperate.OnAnchorProcessorListener() {
            @Override
            public int addAnchor(float x, float y) {
                if (callback != null) {
                    return callback.addAnchor(x, y);
                }else {
                    return -1;
                }
            }

            @Override
            public void removeAnchor(int anchorId) {
                if (callback != null) {
                    callback.removeAnchor(anchorId);
                }
            }
        });
    }


    private float[] imageValues = new float[9];
    private float[] mappedPoint = new float[2];
    private Matrix inverseMatrix = new Matrix();
    private Rect zoomRect;
    Matrix zoomMatrix = new Matrix();
    private Rect zoomSourceRect;

    Path zoomPath = new Path();

    public void setZoomViewBgColor(int zoomViewBgColor) {
        this.zoomViewBgColor = zoomViewBgColor;
    }

    /**
     * Draws the image so that the image point under the finger lands at the centre of zoomRect.
     * After scaling by s, image point p goes to s·(p − p + left/s + w/2/s) = left + w/2. Only the
     * matrix's scale entries are used, so the magnifier shows the image at its current on-screen
     * scale.
     */
    private void drawZoomContent(Canvas canvas) {
        mappedPoint[0] = touchPoint.x;
        mappedPoint[1] = touchPoint.y;
        getImageMatrix().getValues(imageValues);
        getImageMatrix().invert(inverseMatrix);
        inverseMatrix.mapPoints(mappedPoint);

        //移动画布
        int saveCount = canvas.getSaveCount();
        // saveCount is taken before save so restoreToCount undoes the clip, scale and translate
        // together.
        canvas.save();
        if(zoomViewShape == 0) {
            canvas.clipRect(zoomRect);
        }else{
            zoomPath.reset();
            zoomPath.addCircle(zoomRect.centerX(),zoomRect.centerY(),zoomRect.width()/2, Path.Direction.CCW);
            canvas.clipPath(zoomPath);
        }
        canvas.scale(imageValues[0],imageValues[4]);
        canvas.translate(-mappedPoint[0] + zoomRect.left /imageValues[0] + zoomRect.width()/2/imageValues[0]
                ,-mappedPoint[1] + zoomRect.top /imageValues[4] + zoomRect.height()/2/imageValues[4]);
        canvas.drawColor(zoomViewBgColor);
        getDrawable().draw(canvas);
        canvas.restoreToCount(saveCount);

    }

    private float[] matrixValues = new float[9];

    public void setZoomBorderStyle(int zoomBorderColor, int zoomStrokeWidth) {
        strokePaint.setColor(zoomBorderColor);
        strokePaint.setStrokeWidth(zoomStrokeWidth);
    }
    private void drawZoomOverlay(Canvas canvas){
        // Both rectangles are the same size, so this mapping is a pure translation. It copies the
        // overlay square centred on the finger into the magnifier.
        zoomMatrix.setRectToRect(new RectF(zoomSourceRect), new RectF(zoomRect), Matrix.ScaleToFit.START);
        if(zoomViewShape == 0) {
            canvas.drawBitmap(overlayBitmap, zoomMatrix, strokePaint);
        }else{
            int saveCount = canvas.getSaveCount();
            canvas.save();

            zoomPath.reset();
            zoomPath.addCircle(zoomRect.centerX(),zoomRect.centerY(),zoomRect.width()/2, Path.Direction.CCW);
            canvas.clipPath(zoomPath);
            canvas.drawBitmap(overlayBitmap, zoomMatrix, strokePaint);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Rectangles are created lazily. The magnifier sits at the top-left unless the finger is
     * within its size plus 30dp of that corner; then it moves to the top-right. At density 3 with
     * a 360px side, that threshold is 450 pixels on both axes.
     */
    private void drawZoomView(Canvas canvas){
        if(zoomRect == null || zoomSourceRect == null){
            zoomRect = new Rect(0,0,zoomViewSize,zoomViewSize);
            zoomSourceRect = new Rect(0,0,zoomViewSize,zoomViewSize);
        }
        if(touchPoint.x < zoomRect.width()+density*30 && touchPoint.y <zoomRect.height()+density*30){
            zoomRect.offsetTo(getWidth()-zoomRect.width(),0);
        }else {
            zoomRect.offsetTo(0,0);
        }
        // The source square is centred on the finger in view coordinates, matching what
        // drawZoomOverlay maps into the magnifier.
        zoomSourceRect.offsetTo((int)touchPoint.x - zoomRect.width()/2,(int)touchPoint.y -zoomRect.height()/2);
        drawZoomContent(canvas);
        drawZoomOverlay(canvas);
        // The border is drawn last so it sits on top of both the image and overlay layers.
        if(zoomViewShape == 0) {
            canvas.drawRect(zoomRect, strokePaint);
        }else {
            canvas.drawCircle(zoomRect.centerX(),zoomRect.centerY(),zoomRect.width()/2,strokePaint);

        }
    }

    /**
     * 计算两根手指的距离
     */
    private float spacing(MotionEvent event) {
        // Only pointers 0 and 1 are used; any further fingers are ignored.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);

    }

    /**
     * 计算两根手指的中间点
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers and writes the result into the caller's PointF.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }


}
