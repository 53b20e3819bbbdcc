/*
 * A two-thumb range slider that stores its selection as leftProgress and rightProgress, both
 * fractions from 0 to 1 of a track. The track is the view width minus one thumb width on each
 * side. onTouchEvent picks a drag target on ACTION_DOWN: the left thumb, the right thumb or the
 * area between them. It then turns each pixel move into a progress change and calls
 * notifyProgressChanged, which reports to the listener and invalidates so onDraw repaints.
 * progressChanged is a one-shot flag: touch code sets it just before notifying and
 * notifyProgressChanged always clears it. As a result setProgressMinDiff and setProgressRange only
 * redraw and never call onProgressChanged.
 */
package com.duowan.bi.videocropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;

import com.duowan.bi.videocropper.DensityUtils;
import com.yy.bi.videocropper.R;

/** 可拖动左右两端选择区间的滑动条 */
public class VideoSliceSeekBar extends View {
    /**
     * Each ACTION_MOVE measures its pixel delta from this value and then overwrites it, so deltas
     * are incremental between events.
     */
    private float lastTouchX;//DRAGGING THUMB X POS
    private Bitmap leftThumb;
    private Bitmap rightThumb;
    private float leftProgress;
    private float rightProgress;
    /**
     * This is the smallest allowed gap between the two progress values as a fraction of the track;
     * in fixed mode it is the exact selection width.
     */
    private float progressMinDiff = 0.1f;//进度最小间隔，最小宽度
    /**
     * The width comes from the left thumb bitmap in init and is used for both thumbs; the track is
     * inset by this amount on each side.
     */
    private int thumbWidth;//拖动条的宽度
    private float borderHeight;//拖动条上下边框的宽度
    private DraggingThumb draggingThumb;
    private DraggingStatus draggingStatus;
    private SeekBarChangeListener seekBarChangeListener;
    /**
     * When true, every drag, including one started on a thumb, moves the whole selection and keeps
     * its width at progressMinDiff.
     */
    private boolean fixProgress = false;//是否是一个固定的长度，不能拉伸
    /** 进度是否改变了，在onTouch事件中改变，在每次进度改变后要置为false */
    private boolean progressChanged = false;

    public VideoSliceSeekBar(Context context) {
        super(context);
        init(context);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so the bitmaps and thumbWidth exist before the first measure,
     * draw or touch; the initial selection is [0, progressMinDiff].
     */
    private void init(Context context) {
        leftThumb = BitmapFactory.decodeResource(getResources(), R.drawable.vc_img_range_slider_left);
        rightThumb = BitmapFactory.decodeResource(getResources(), R.drawable.vc_img_range_slider_right);
        thumbWidth = leftThumb.getWidth();
        borderHeight = DensityUtils.dip2px(getContext(), 2.0f);

        draggingThumb = DraggingThumb.NONE;
        draggingStatus = DraggingStatus.NONE;
        leftProgress = 0;
        rightProgress = leftProgress + progressMinDiff;
    }

    /**
     * Integer maths puts this at thumbWidth; for example, width 300 and thumb 20 give a track of
     * 260, so min x is 150 - 130 = 20 and max x is 280.
     */
    private int getProgressMinX() {
        return getWidth() / 2 - getProgressWidth() / 2;
    }

    private int getProgressMaxX() {
        return getWidth() / 2 + getProgressWidth() / 2;
    }

    private int getProgressWidth() {
        return (getWidth() - thumbWidth * 2);
    }

    public void setFixProgress(boolean fixProgress) {
        this.fixProgress = fixProgress;
    }

    /**
     * Resets the selection to start at 0 with the new width; notifyProgressChanged then only
     * redraws, because progressChanged is false here.
     */
    public void setProgressMinDiff(float progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
        leftProgress = 0;
        rightProgress = leftProgress + progressMinDiff;

        notifyProgressChanged();
    }

    public float getProgressMinDiff() {
        return progressMinDiff;
    }

    /**
     * This is the fixed upper bound used when clamping right-side values.
     */
    public float getMaxProgress() {
        return 1f;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    /** 用于左右两块拖拽区域画图的变量 */
    float leftX;
    /**
     * leftX and rightX hold the pixel x of the selection edges, computed as progress * trackWidth
     * + thumbWidth; onDraw and onTouchEvent both recompute them before use.
     */
    float rightX;
    /**
     * This single rectangle is reset before each drawRect in onDraw.
     */
    RectF tempRect = new RectF();

    private Paint paint = new Paint();
    private Paint bitmapPaint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With width 300, thumb 20 and progress 0.25 to 0.75, leftX = 0.25 * 260 + 20 = 85 and
        // rightX = 0.75 * 260 + 20 = 215.
        leftX = leftProgress * getProgressWidth() + thumbWidth;
        rightX = rightProgress * getProgressWidth() + thumbWidth;
        //绘制阴影
        paint.setColor(0x99000000);
        // This shades from the track start to the left thumb bitmap's left edge; at leftProgress 0
        // the rectangle has zero width.
        tempRect.set(thumbWidth, 0, leftX - thumbWidth, getHeight());
        canvas.drawRect(tempRect, paint);
        // This shades from the right thumb bitmap's right edge to the track end.
        tempRect.set(rightX + thumbWidth, 0, getWidth() - thumbWidth, getHeight());
        canvas.drawRect(tempRect, paint);
        //绘制图标
        canvas.drawBitmap(leftThumb, leftX - thumbWidth, 0, bitmapPaint);
        canvas.drawBitmap(rightThumb, rightX, 0, bitmapPaint);
        //绘制上边
        paint.setColor(0xFFFFE62B);
        // The top and bottom borders cover only the selected span, from leftX to rightX.
        tempRect.set(leftX, 0, rightX, borderHeight);
        canvas.drawRect(tempRect, paint);
        //绘制下边
        paint.setColor(0xFFFFE62B);
        tempRect.set(leftX, getHeight() - borderHeight, rightX, getHeight());
        canvas.drawRect(tempRect, paint);
    }

    /**
     * If the given height is smaller than the thumb bitmap, the height spec is replaced with an
     * EXACTLY spec of the bitmap height; otherwise the specs pass through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (leftThumb.getHeight() > height) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(leftThumb.getHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        // These are recomputed here because setters may have changed progress since the last draw.
        leftX = leftProgress * getProgressWidth() + thumbWidth;
        rightX = rightProgress * getProgressWidth() + thumbWidth;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Hit zones are the left bitmap [leftX - thumbWidth, leftX], the right bitmap
                // [rightX, rightX + thumbWidth] and the gap strictly between them; the left zone
                // is tested first. A touch outside all three sets NONE, so later moves do nothing
                // unless fixProgress is set.
                if (leftX - thumbWidth <= touchX && touchX <= leftX) {
                    draggingThumb = DraggingThumb.LEFT;
                    draggingStatus = DraggingStatus.MOVE;
                } else if (rightX <= touchX && touchX <= rightX + thumbWidth) {
                    draggingThumb = DraggingThumb.RIGHT;
                    draggingStatus = DraggingStatus.MOVE;
                } else if (leftX < touchX && touchX < rightX) {
                    draggingThumb = DraggingThumb.CENTER;
                    draggingStatus = DraggingStatus.MOVE;
                } else {
                    draggingStatus = DraggingStatus.NONE;
                    draggingThumb = DraggingThumb.NONE;
                }
                lastTouchX = (int) touchX;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                float delta;
                // Both edges move together here; a move to the left stops the shift where leftX
                // meets getProgressMinX().
                if (fixProgress || draggingThumb == DraggingThumb.CENTER) {
                    delta = touchX - lastTouchX;
                    if (delta < 0) { //向左平移
                        //限制左右边缘
                        float deltaX = leftX + delta < getProgressMinX() ?
                                getProgressMinX() - leftX :
                                delta;
                        // For example, with leftX 25, min x 20 and a finger delta of -10, deltaX
                        // becomes -5, so both values shift by -5 / 260.
                        delta = deltaX / getProgressWidth();
                        leftProgress += delta;
                        if (fixProgress) {
                            // Rebuilding rightProgress from leftProgress keeps the width at
                            // exactly progressMinDiff.
                            rightProgress = leftProgress + progressMinDiff;
                        } else {
                            rightProgress += delta;
                        }
                        progressChanged = true;
                        // The target is switched to CENTER so the listener gets flag 2, even when
                        // a fixed-mode drag started on a thumb.
                        draggingThumb = DraggingThumb.CENTER;

                        notifyProgressChanged();
                    } else if (delta > 0) {
                        // A move to the right is clamped so that rightX stops at
                        // getProgressMaxX().
                        float deltaX = rightX + delta > getProgressMaxX() ?
                                getProgressMaxX() - rightX :
                                delta;
                        // Like the left-move branch, this divides by the track width, so both
                        // directions shift the same progress per pixel.
                        delta = deltaX / getProgressWidth();
                        rightProgress += delta;
                        if (fixProgress) {
                            leftProgress = rightProgress - progressMinDiff;
                        } else {
                            leftProgress += delta;
                        }
                        progressChanged = true;
                        draggingThumb = DraggingThumb.CENTER;

                        notifyProgressChanged();
                    }
                } else {
                    // These are single-thumb drags, so neither edge may cross within
                    // progressMinDiff of the other.
                    if (draggingThumb == DraggingThumb.LEFT) {
                        delta = touchX - lastTouchX;
                        float progressLeftDelta = delta / getProgressWidth();
                        if (fixProgress) {
                            leftProgress = clamp(0, rightProgress - progressMinDiff, leftProgress + progressLeftDelta);
                        } else {
                            // For example, with right 0.5 and min diff 0.1, a left value of 0.35 +
                            // 0.1 = 0.45 reaches 0.4 and is capped to 0.4; the result is then
                            // clamped to [0, 1].
                            leftProgress = clamp(0, getMaxProgress(), leftProgress + progressLeftDelta >= rightProgress - progressMinDiff ?
                                    rightProgress - progressMinDiff :
                                    leftProgress + progressLeftDelta);
                        }
                        progressChanged = true;

                        notifyProgressChanged();
                    } else if (draggingThumb == DraggingThumb.RIGHT) {
                        delta = touchX - lastTouchX;
                        float progressRightDelta = delta / getProgressWidth();
                        if (fixProgress) {
                            rightProgress = clamp(leftProgress + progressMinDiff, rightProgress + progressRightDelta, getMaxProgress());
                        } else {
                            // For example, with left 0.3 and min diff 0.1, a right value of 0.45 -
                            // 0.1 = 0.35 is at most 0.4 and is raised to 0.4; the result is then
                            // clamped to [0, 1].
                            rightProgress = clamp(0, getMaxProgress(), rightProgress + progressRightDelta <= leftProgress + progressMinDiff ?
                                    leftProgress + progressMinDiff :
                                    rightProgress + progressRightDelta);
                        }
                        progressChanged = true;

                        notifyProgressChanged();
                    }
                }

                draggingStatus = DraggingStatus.MOVE;
                // This stores the unrounded x, unlike ACTION_DOWN, which stores it truncated to an
                // int.
                lastTouchX = touchX;
            }
            break;

            // The drag ends here, and the listener is told the status is now NONE.
            case MotionEvent.ACTION_UP: {
                draggingThumb = DraggingThumb.NONE;
                draggingStatus = DraggingStatus.NONE;

                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onStatusChanged(draggingStatus);
                }
            }
            break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    /**
     * The flag passed is 0 for the left thumb, 1 for the right thumb and 2 for a whole-range move;
     * with target NONE no callback is made. The flag is always cleared and a redraw is always
     * requested.
     */
    private void notifyProgressChanged() {
        if (seekBarChangeListener != null && progressChanged) {
            if (draggingThumb == DraggingThumb.LEFT) {
                seekBarChangeListener.onProgressChanged(leftProgress, rightProgress, 0);
            } else if (draggingThumb == DraggingThumb.RIGHT) {
                seekBarChangeListener.onProgressChanged(leftProgress, rightProgress, 1);
            } else if (draggingThumb == DraggingThumb.CENTER) {
                seekBarChangeListener.onProgressChanged(leftProgress, rightProgress, 2);
            }
        }
        progressChanged = false;
        invalidate();
    }

    /**
     * Reversed arguments are swapped; the values are not clamped or checked against
     * progressMinDiff, and the listener is not called.
     */
    public void setProgressRange(@FloatRange(from = 0, to = 1) float leftProgress, @FloatRange(from = 0, to = 1) float rightProgress) {
        if (leftProgress > rightProgress) {
            this.leftProgress = rightProgress;
            this.rightProgress = leftProgress;
        } else {
            this.leftProgress = leftProgress;
            this.rightProgress = rightProgress;
        }
        notifyProgressChanged();
    }

    /**
     * Note the argument order (min, max, value); if min exceeds max, a value below min still
     * returns min.
     */
    private float clamp(float min, float max, float value) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * The flag in onProgressChanged follows notifyProgressChanged: 0 means left, 1 means right and
     * 2 means both moved.
     */
    public interface SeekBarChangeListener {
        void onProgressChanged(float leftProgress, float rightProgress, int flag);

        void onStatusChanged(DraggingStatus status);
    }

    /** 正在拖动哪一个，或者是否在拖动 */
    enum DraggingThumb {
        NONE, LEFT, RIGHT, CENTER
    }

    /** 是否在拖动选择条 */
    public enum DraggingStatus {
        NONE, MOVE
    }
}
