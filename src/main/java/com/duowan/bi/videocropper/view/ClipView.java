/*
 * Draws a crop rectangle over the view, dimming everything outside it, with a 3x3 guide grid and,
 * outside mode 0, thick corner marks, and lets touch drags move or resize it. The rectangle is
 * laid out lazily: size changes and the ratio and mode setters raise needsLayout, and the next
 * onDraw rebuilds and centers it through updateClipRect. On touch down the start rectangle and
 * point are saved and a drag mode is picked from the nearest corner. Each move restores that
 * snapshot and applies the total offset, then notifies the callback and redraws. getClipRect hands
 * out a copy in view pixels.
 */
package com.duowan.bi.videocropper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Crop-frame view whose rectangle is kept in view pixel coordinates and clamped to the view bounds
 * while dragging.
 */
public class ClipView extends View {

    private int strokeColor = 0xFFFFFF00;
    /**
     * ARGB with partial alpha, so the content outside the frame stays visible but dimmed.
     */
    private int outsideColor = 0x99000000;

    /**
     * Until setRatio runs, all three are Integer.MAX_VALUE. Mode 0 then gives a square fitted to
     * the view: in a 1080x600 view the right edge is 1080, the bottom 1080 is capped to 600, and
     * the right edge becomes 600.
     */
    private float ratio = Integer.MAX_VALUE;
    private float ratioWidth = Integer.MAX_VALUE;
    private float ratioHeight = Integer.MAX_VALUE;
    // 0: 按比例尺寸，仅可移动；1: 固定比例缩放；2: 自由缩放
    private int ratioMode = 2;
    /**
     * Pixels per dp. It is used to scale the stroke, touch and corner sizes.
     */
    private final float density;
    private Paint fillPaint;
    private Paint gridPaint;
    private Rect clipRect;
    private Rect startRect;
    private float strokeWidth;
    /**
     * The corner hit zone in isNearPoint adds a further 20dp to this radius.
     */
    private float touchRadius;
    private float cornerThickness;
    private float cornerLength;
    // -1: 无拖动；0: 移动整个框；1-4: 拖动左上、左下、右上、右下角
    private short dragMode = -1;
    /**
     * Pointer position at ACTION_DOWN. Moves are measured as total displacement from it, not per
     * event.
     */
    private int downX = 0;
    private int downY = 0;
    private DragCallback dragCallback;

    /**
     * True means clipRect is stale. onDraw rebuilds and re-centers it before drawing, which
     * discards any dragged position.
     */
    private boolean needsLayout = true;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLongClickable(true);
        density = context.getResources().getDisplayMetrics().density;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStrokeWidth(density * 1);
        gridPaint.setColor(0x80FFFFFF);
        clipRect = new Rect();
        startRect = new Rect();
        // 画笔大小
        strokeWidth = density * 2;
        // 四个点的触摸大小
        touchRadius = density * 6;
        // 边角粗细
        cornerThickness = density * 4f;
        // 边角长度
        cornerLength = density * 20f;
        needsLayout = true;
    }

    /**
     * Sizes the rectangle for the mode, then centers it using integer halves. Example: mode 1,
     * ratio 16/9, 1000x800 view gives width 500 and height (int)(500/1.777)=281. It is centered at
     * left 250, top 400-140=260, right 750, bottom 541.
     */
    private void updateClipRect() {
        switch (ratioMode) {
            // The size is ratioWidth x ratioHeight pixels, shrunk to fit the width and then the
            // height. Example: 1280x720 in a 1080-wide view gives 1080x607.
            case 0:
                clipRect.left = 0;
                clipRect.top = 0;
                clipRect.right = (int) (ratioWidth > getWidth() ? getWidth() : ratioWidth);
                clipRect.bottom = (int) (clipRect.width() * ratioHeight / ratioWidth);
                if (clipRect.bottom > getHeight()) {
                    clipRect.bottom = getHeight();
                    clipRect.right = (int) (clipRect.height() * ratioWidth / ratioHeight);
                }
                break;
            case 1:
                clipRect.left = 0;
                clipRect.top = 0;
                // For a wide ratio, width is half the view width. Otherwise height is half the
                // view height and width follows: 9:16 with height 1600 gives 800*0.5625=450.
                if (ratio > 1f) {
                    clipRect.right = getWidth() / 2;
                    clipRect.bottom = (int) (clipRect.right / ratio);
                } else {
                    clipRect.right = (int) (getHeight() / 2 * ratio);
                    clipRect.bottom = getHeight() / 2;
                }
                break;
            case 2:
                clipRect.left = 0;
                clipRect.top = 0;
                clipRect.right = getWidth() / 2;
                clipRect.bottom = getHeight() / 2;
                break;
            // Unknown modes keep the current size and only re-center it.
            default:
                break;
        }
        int w = clipRect.width();
        int h = clipRect.height();
        clipRect.left = getWidth() / 2 - w / 2;
        clipRect.top = getHeight() / 2 - h / 2;
        clipRect.right = clipRect.left + w;
        clipRect.bottom = clipRect.top + h;
        needsLayout = false;
    }

    /**
     * A copy, so callers cannot alter the view's own rectangle.
     */
    public Rect getClipRect() {
        return new Rect(clipRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame depends on the view size, so the next draw rebuilds it.
        needsLayout = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needsLayout) {
            updateClipRect();
        }
        // 绘制裁剪框
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(outsideColor);
        // Left and right strips span the full height, while top and bottom strips span only
        // between them. This keeps the translucent color from being painted twice where strips
        // would overlap.
        canvas.drawRect(0, 0, clipRect.left, getHeight(), fillPaint);
        canvas.drawRect(clipRect.right, 0, getWidth(), getHeight(), fillPaint);
        canvas.drawRect(clipRect.left, 0, clipRect.right, clipRect.top, fillPaint);
        canvas.drawRect(clipRect.left, clipRect.bottom, clipRect.right, getHeight(), fillPaint);
        // fillPaint is shared, so style, color and width are set again before each use.
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(strokeColor);
        fillPaint.setStrokeWidth(strokeWidth);
        canvas.drawRect(clipRect, fillPaint);
        // 绘制辅助线
        int right = clipRect.right;
        int left = clipRect.left;
        int bottom = clipRect.bottom;
        int top = clipRect.top;
        // Thirds are kept as floats so the guide lines are not rounded to whole pixels.
        float gridWidth = (right - left) / 3f;
        float gridHeight = (bottom - top) / 3f;
        canvas.drawLine(left, top + gridHeight, right, top + gridHeight, gridPaint);
        canvas.drawLine(clipRect.left, clipRect.top + 2 * gridHeight, clipRect.right, clipRect.top + 2 * gridHeight, gridPaint);
        canvas.drawLine(clipRect.left + gridWidth, clipRect.top, clipRect.left + gridWidth, clipRect.bottom, gridPaint);
        canvas.drawLine(clipRect.left + 2 * gridWidth, clipRect.top, clipRect.left + 2 * gridWidth, clipRect.bottom, gridPaint);
        if (ratioMode != 0) {
            // The strokeWidth set above still applies, so the outline stroke widens each corner
            // bar.
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // 绘制4个边角
            canvas.drawRect(clipRect.left, clipRect.top, clipRect.left + cornerThickness, clipRect.top + cornerLength, fillPaint);
            canvas.drawRect(clipRect.left, clipRect.top, clipRect.left + cornerLength, clipRect.top + cornerThickness, fillPaint);
            canvas.drawRect(clipRect.right - cornerThickness, clipRect.top, clipRect.right, clipRect.top + cornerLength, fillPaint);
            canvas.drawRect(clipRect.right - cornerLength, clipRect.top, clipRect.right, clipRect.top + cornerThickness, fillPaint);
            canvas.drawRect(clipRect.right - cornerThickness, clipRect.bottom - cornerLength, clipRect.right, clipRect.bottom, fillPaint);
            canvas.drawRect(clipRect.right - cornerLength, clipRect.bottom - cornerThickness, clipRect.right, clipRect.bottom, fillPaint);
            canvas.drawRect(clipRect.left, clipRect.bottom - cornerLength, clipRect.left + cornerThickness, clipRect.bottom, fillPaint);
            canvas.drawRect(clipRect.left, clipRect.bottom - cornerThickness, clipRect.left + cornerLength, clipRect.bottom, fillPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so secondary-pointer actions match no case and
        // are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Snapshot that every later move restarts from.
                startRect.set(clipRect);
                // In mode 0 the frame can only be moved. Otherwise corners are tested in the order
                // left-top, left-bottom, right-top, right-bottom, and on a frame smaller than two
                // hit zones the first match wins.
                if (ratioMode == 0) {
                    dragMode = 0;
                    Log.i("ClipView", "onTouchEvent: MOVE_RECT");
                } else if (isNearPoint(clipRect.left, clipRect.top, downX, downY)) {
                    dragMode = 1;
                    Log.i("ClipView", "onTouchEvent: MOVE_LEFT_TOP");
                } else if (isNearPoint(clipRect.left, clipRect.bottom, downX, downY)) {
                    dragMode = 2;
                    Log.i("ClipView", "onTouchEvent: MOVE_LEFT_BOTTOM");
                } else if (isNearPoint(clipRect.right, clipRect.top, downX, downY)) {
                    dragMode = 3;
                    Log.i("ClipView", "onTouchEvent: MOVE_RIGHT_TOP");
                } else if (isNearPoint(clipRect.right, clipRect.bottom, downX, downY)) {
                    dragMode = 4;
                    Log.i("ClipView", "onTouchEvent: MOVE_RIGHT_BOTTOM");
                } else {
                    dragMode = 0;
                    Log.i("ClipView", "onTouchEvent: MOVE_RECT");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive without a preceding down are ignored.
                if (dragMode == -1) {
                    break;
                }
                int dx = (int) (event.getX() - downX);
                int dy = (int) (event.getY() - downY);
                // Restoring the snapshot makes dx and dy the total offset since down, so rounding
                // does not build up across events.
                clipRect.set(startRect);
                Log.i("ClipView", "onTouchEvent: dx=" + dx + ", dy=" + dy);
                if (dragMode == 0) {
                    // Move the whole frame, then push it back inside. Example: left at -30 is
                    // shifted right by 30. Each axis corrects only one side.
                    clipRect.offset(dx, dy);
                    if (clipRect.left < 0) {
                        clipRect.offset(-clipRect.left, 0);
                    } else if (clipRect.right > getWidth()) {
                        clipRect.offset(getWidth() - clipRect.right, 0);
                    }
                    if (clipRect.top < 0) {
                        clipRect.offset(0, -clipRect.top);
                    } else if (clipRect.bottom > getHeight()) {
                        clipRect.offset(0, getHeight() - clipRect.bottom);
                    }
                } else if (dragMode == 1) {
                    int l;
                    int t;
                    // Free mode: the corner follows the finger and is clamped between the view
                    // edge and the opposite edge, so width or height can reach zero.
                    if (ratioMode == 2) {
                        l = clipRect.left + dx;
                        t = clipRect.top + dy;
                        l = clamp(0, clipRect.right, l);
                        t = clamp(0, clipRect.bottom, t);
                    } else {
                        // Fixed ratio: only dx is used, scaled by ratio, with the right-bottom
                        // corner anchored. Width stays at least two corner lengths and height is
                        // width/ratio. Example: ratio 2, right 800, bottom 600, l 300 gives
                        // t=600-250=350. If t would go above 0, it is pinned there and the width
                        // is recomputed.
                        l = (int) (clipRect.left + dx * ratio);
                        l = clamp(0, (int) (clipRect.right - cornerLength * 2), l);
                        t = clipRect.bottom - (int) ((clipRect.right - l) / ratio);
                        if (t < 0) {
                            t = 0;
                            l = clipRect.right - (int) ((clipRect.bottom - t) * ratio);
                        }
                    }
                    clipRect.left = l;
                    clipRect.top = t;
                } else if (dragMode == 2) {
                    int l;
                    int b;
                    if (ratioMode == 2) {
                        l = clipRect.left + dx;
                        b = clipRect.bottom + dy;
                        l = clamp(0, clipRect.right, l);
                        b = clamp(clipRect.top, getHeight(), b);
                    } else {
                        // Same as the left-top case, but anchored at right-top, with the bottom
                        // derived downward and capped at the view height.
                        l = (int) (clipRect.left + dx * ratio);
                        l = clamp(0, (int) (clipRect.right - cornerLength * 2), l);
                        b = clipRect.top + (int) ((clipRect.right - l) / ratio);
                        if (b > getHeight()) {
                            b = getHeight();
                            l = clipRect.right - (int) ((b - clipRect.top) * ratio);
                        }
                    }
                    clipRect.left = l;
                    clipRect.bottom = b;
                } else if (dragMode == 3) {
                    int r;
                    int t;
                    if (ratioMode == 2) {
                        r = clipRect.right + dx;
                        t = clipRect.top + dy;
                        r = clamp(clipRect.left, getWidth(), r);
                        t = clamp(0, clipRect.bottom, t);
                    } else {
                        // Anchored at left-bottom. The right edge is kept within the view width
                        // and at least two corner lengths from left.
                        r = (int) (clipRect.right + dx * ratio);
                        r = clamp((int) (clipRect.left + cornerLength * 2), getWidth(), r);
                        t = clipRect.bottom - (int) ((r - clipRect.left) / ratio);
                        if (t < 0) {
                            t = 0;
                            r = clipRect.left + (int) ((clipRect.bottom - t) * ratio);
                        }
                    }
                    clipRect.right = r;
                    clipRect.top = t;
                } else if (dragMode == 4) {
                    int r;
                    int b;
                    if (ratioMode == 2) {
                        r = clipRect.right + dx;
                        b = clipRect.bottom + dy;
                        r = clamp(clipRect.left, getWidth(), r);
                        b = clamp(clipRect.top, getHeight(), b);
                    } else {
                        // Anchored at left-top. The bottom derives from the width and is capped at
                        // the view height, which then shortens the width.
                        r = (int) (clipRect.right + dx * ratio);
                        r = clamp((int) (clipRect.left + cornerLength * 2), getWidth(), r);
                        b = clipRect.top + (int) ((r - clipRect.left) / ratio);
                        if (b > getHeight()) {
                            b = getHeight();
                            r = clipRect.left + (int) ((b - clipRect.top) * ratio);
                        }
                    }
                    clipRect.right = r;
                    clipRect.bottom = b;
                }
                // Called after clipRect is final for this step, so the callback can read
                // getClipRect.
                notifyDragCallback();
                invalidate();
                Log.i("ClipView", "onTouchEvent: " + clipRect);
                break;
            case MotionEvent.ACTION_UP:
                // Ends the drag, so moves are ignored until the next down.
                dragMode = -1;
                invalidate();
                break;
        }
        // Every event is consumed, so this view keeps receiving the move and up events of a
        // gesture.
        return true;
    }

    /**
     * 网截框外部背景
     *
     * @param outsideColor 颜色
     */
    public void setClipOutsideColor(int outsideColor) {
        // Not redrawn here; the new color shows on the next draw.
        this.outsideColor = outsideColor;
    }

    /**
     * 设置裁剪框描边颜色
     *
     * @param strokeColor 颜色
     */
    public void setClipStrokeColor(int strokeColor) {
        // Takes effect on the next draw.
        this.strokeColor = strokeColor;
    }

    /**
     * 设置裁剪框描边宽度
     *
     * @param strokeWidth 描边宽度
     */
    public void setClipStrokeWidth(int strokeWidth) {
        // Taken as raw pixels, unlike the default, which is 2dp scaled by density.
        this.strokeWidth = strokeWidth;
    }

    /**
     * 设置裁剪框拖动回调
     *
     * @param callback 拖动回调
     */
    public void setOnDragCallback(DragCallback callback) {
        this.dragCallback = callback;
    }

    /**
     * 设置裁剪模式
     *
     * @param mode 模式
     */
    public void setRatioMode(@Mode int mode) {
        // Forces a fresh centered frame for the new mode, replacing any dragged position. If a
        // layout is already pending, no extra invalidate is made.
        this.ratioMode = mode;
        if (!needsLayout) {
            needsLayout = true;
            invalidate();
        }
    }

    /**
     * 设置裁剪框比例
     *
     * @param width  宽
     * @param height 高
     */
    public void setRatio(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
        // Float division, because ratioWidth is a float: 16 and 9 give about 1.778. The
        // fixed-ratio drag and mode 1 layout use this value.
        this.ratio = ratioWidth / ratioHeight;
        if (!needsLayout) {
            needsLayout = true;
            invalidate();
        }
    }

    /**
     * 计算点 left, top 是否在 touchX, touchY 触摸点附近
     */
    private boolean isNearPoint(int left, int top, int touchX, int touchY) {
        // Half-size of a square hit zone, not a circle: with density 3, 6dp+20dp gives 78 px on
        // each side of the corner.
        int offset = (int) (touchRadius + density * 20);
        return left - offset < touchX && touchX < left + offset && top - offset < touchY && touchY < top + offset;
    }

    /**
     * 裁剪框改变回调
     */
    private void notifyDragCallback() {
        // With no callback set, drag changes are only redrawn.
        if (this.dragCallback != null) {
            this.dragCallback.onClipChanged();
        }
    }

    /**
     * 裁剪模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * 拖动回调
     */
    public interface DragCallback {
        /**
         * Invoked on every move step of a drag, not only when it ends.
         */
        void onClipChanged();
    }

    /**
     * 数值收敛在 min - max 范围内
     *
     * @param min   最小值
     * @param max   最大值
     * @param value 待收敛数值
     * @return 结果
     */
    private int clamp(int min, int max, int value) {
        // min is tested first, so if min exceeds max the result is min or max, never value.
        return value < min ? min : (value > max ? max : value);
    }

}
