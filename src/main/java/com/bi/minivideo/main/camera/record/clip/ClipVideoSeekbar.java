/*
 * Timeline strip for choosing a clip range: it draws a row of video snapshot tiles, a progress
 * thumb, and a selector whose width marks the selected range, with an overlay over the part past
 * it. buildFrames lays out the snapshots from setSnapshots as ClipFrame tiles, which load their
 * bitmaps asynchronously and redraw when ready. Touches on the left part of the strip move the
 * thumb and report through OnPtsChangedListener, while drags on the selector's right edge resize
 * it and report through both listeners. Positions map to time linearly over getMaxProgressX, so
 * duration must be set through setProgressInternal before touches give meaningful values.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.utils.ScaleUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClipVideoSeekbar extends FrameLayout {
    /**
     * Total time the strip spans; it is zero until setProgressInternal supplies it, and
     * setProgress leaves it unchanged.
     */
    private long duration = 0;
    /**
     * Current position, clamped into [0, duration] by setProgressInternal.
     */
    private long progress = 0;
    /**
     * Width of the selector's grab handle; it is subtracted from the view width to get the span
     * that progress maps onto, and it is also the selector's minimum width.
     */
    private int selectorTouchWidth;
    private int thumbWidthNormal;
    private int thumbWidthPressed;
    private OnClipListener clipListener;
    private OnPtsChangedListener ptsListener;
    private View thumbProgressView;
    private View clipSelectorView;
    private int snapshotHeight;
    /**
     * 边框的宽度
     */
    private int selectorBorderWidth;
    /**
     * Read only by the runnable posted in initView to size the selector, so it has to be set
     * before that runnable runs.
     */
    private long clipPosition = 0;

    public interface OnClipListener {
        /**
         * @param pts 时间
         */
        public void onClipChanged(long pts);
    }

    public interface OnPtsChangedListener {
        public void onPtsChanged(long pts);
    }

    public ClipVideoSeekbar(@NonNull Context context) {
        super(context);
        initView(context);
    }


    public ClipVideoSeekbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClipVideoSeekbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Reads the dimensions, inflates the thumb and selector, and installs two touch listeners that
     * split the strip at the selector width minus two handle widths: touches left of that line
     * seek, touches right of it drag the selector edge.
     */
    private void initView(Context context) {
        thumbWidthPressed = getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_pressed);
        thumbWidthNormal = getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_normal);
        selectorTouchWidth = getResources().getDimensionPixelOffset(R.dimen.clip_selector_touch_width);
        selectorBorderWidth = getResources().getDimensionPixelOffset(R.dimen.clip_selector_border_width);
        snapshotHeight = getResources().getDimensionPixelOffset(R.dimen.clip_snapshot_height);

        LayoutInflater.from(context).inflate(R.layout.layout_clip_seekbar, this);
        thumbProgressView = findViewById(R.id.thumb_progress);
        clipSelectorView = findViewById(R.id.clip_selector);
        setThumbStateInternal(false);

        // 处理setOnTouchEvent
        setOnTouchListener((v, event) -> {
            final int action = event.getAction();
            // rawX minus getLeft gives an x in this view only when the parent starts at the
            // screen's left edge.
            final float touchX = event.getRawX() - getLeft();
            MLog.debug("oysc", "view.setOnTouchListener():" + touchX
                + ", " + (touchX < clipSelectorView.getWidth() - selectorTouchWidth * 2)
                + ", " + action);
            if (action == MotionEvent.ACTION_DOWN) {
                boolean handled = touchX < clipSelectorView.getWidth() - selectorTouchWidth * 2;
                if (handled) {
                    // Maps x to time, e.g. duration 10000, width 600 and handle 40 give a max x of
                    // 560, so a touch at 280 seeks to 5000.
                    setProgressAndCallback((long) ((duration * touchX) / (getMaxProgressX())));
                    setThumbStateInternal(true);
                }
                // When a DOWN outside the seek area is not consumed, the rest of that gesture does
                // not reach this listener.
                return handled;
            } else if (action == MotionEvent.ACTION_MOVE) {
                setProgressAndCallback((long) ((duration * touchX) / (getMaxProgressX())));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setThumbStateInternal(false);
            }
            return super.onTouchEvent(event);
        });

        // 处理selector.setOnTouchEvent
        clipSelectorView.setOnTouchListener((v, event) -> {
            final int action = event.getAction();
            final float touchX = event.getRawX() - getLeft();
            MLog.debug("oysc", "selector.setOnTouchListener():" + touchX
                + ", " + (touchX >= clipSelectorView.getWidth() - selectorTouchWidth * 2)
                + ", " + action);

            if (action == MotionEvent.ACTION_DOWN) {
                // The complement of the seek test: only the right-edge handle zone starts a drag.
                boolean handled = touchX >= clipSelectorView.getWidth() - selectorTouchWidth * 2;
                if (handled) {
                    setSelectStateInternal(touchX);
                }
                return handled;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // 当手指超出view，我们也不要取消
                setSelectStateInternal(touchX);
                return true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The drag has given the selector a new width, so the touch delegate's hit rect is
                // rebuilt to follow its edge.
                setSelectStateInternal(touchX);
                updateTouchDelegate();
                return true;
            }
            return false;
        });

        updateTouchDelegate();

        // Runs later on the UI thread, so a duration and clipPosition set right after construction
        // are seen. Example: duration 10000, clipPosition 5000, max x 560 and handle 40 give
        // 5000*560/10000+40 = 320.
        post(() -> {
            if (this.duration <= 0) {
                MLog.error("ClipVideoSeekbar", "must setProgress(int, int) first.");
                return;
            }
            float newSelectorWidth = (this.duration - clipPosition)
                    * 1f * getMaxProgressX() / this.duration + selectorTouchWidth;
            setClipInternal(newSelectorWidth);
        });
    }

    /**
     * 把选择框的触摸区域延伸到seekbar上
     * android的TouchDelegate需要遵守2条规则：
     * - 被代理的view必须是它 touchDelegate 的父view
     * - 代理的view必须在被代理的view内，允许相等
     */
    private void updateTouchDelegate() {
        // Replaces any earlier delegate, so only the rect built from the latest selector bounds is
        // active.
        post(() -> {
            Rect delegateArea = new Rect();
            clipSelectorView.getHitRect(delegateArea);
            delegateArea.right += selectorTouchWidth; // 向右扩大触摸区域
            delegateArea.right = Math.min(getWidth(), delegateArea.right); // 满足TouchDelegate的规则
            TouchDelegate touchDelegate = new TouchDelegate(delegateArea, clipSelectorView);
            setTouchDelegate(touchDelegate); // 原视图是seekbar
        });
    }

    private void updateThumbPosition() {
        // Converts progress to a pixel x, then clamps it so the thumb stays left of the selector's
        // handle: progress 5000 of 10000 over 560 gives 280, but with selector width 320, handle
        // 40 and thumb 8 the limit is 272.
        float percent = duration > 0 ? progress * 1.0f / duration : 0;
        int maxX = getMaxProgressX();
        int translateX = Math.max(0, Math.round(percent * maxX));
        int rightMaxX = maxX - thumbProgressView.getLayoutParams().width;
        // A selector width param that is zero or a negative constant such as MATCH_PARENT falls
        // back to the strip end minus the thumb width.
        int leftMaxX = clipSelectorView.getLayoutParams().width > 0
                ? Math.max(0, clipSelectorView.getLayoutParams().width
                - selectorTouchWidth - thumbProgressView.getLayoutParams().width)
                : rightMaxX; // 没有裁剪区域
        translateX = Math.min(translateX, leftMaxX);
        thumbProgressView.setX(translateX);
    }

    /**
     * Pixel span that progress 0..duration maps onto: the view width less one handle width.
     */
    private int getMaxProgressX() {
        return getWidth() - selectorTouchWidth;
    }

    /**
     * Clamps the width to at least one handle width and at most the fixed layout width (or the
     * current width when it is not fixed), e.g. 20 becomes 40 and 700 becomes 600 for a 600px view
     * with a 40px handle.
     */
    private void setClipInternal(float newSelectWidth) {
        int maxClipWidth = 0;
        float clipWidth = Math.max(selectorTouchWidth, newSelectWidth);
        if (getLayoutParams().width > 0) {
            maxClipWidth = getLayoutParams().width;
        } else {
            maxClipWidth = getWidth();
        }
        clipWidth = Math.min(clipWidth, maxClipWidth);
        LayoutParams params = (LayoutParams) clipSelectorView.getLayoutParams();
        params.width = (int) (clipWidth);
        clipSelectorView.setLayoutParams(params);
        // The overlay starts where the selector ends.
        clipRect.left = params.width;
    }


    /**
     * Listeners receive the clamped progress, not the raw pts passed in.
     */
    private void setProgressAndCallback(long pts) {
        setProgress(pts);
        if (ptsListener != null) {
            ptsListener.onPtsChanged(progress);
        }
    }

    /**
     * Dragging the selector also seeks to the edge minus one handle width, e.g. an edge at 320
     * with max x 560 and duration 10000 gives 5000; the pts listener fires before the clip
     * listener, and both get that clamped value.
     */
    private void setSelectStateInternal(float touchX) {
        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():" + touchX);
        setClipInternal(touchX);
        setProgressAndCallback((long) ((duration * (touchX - selectorTouchWidth)) / getMaxProgressX()));
        if (clipListener != null) {
            clipListener.onClipChanged(progress);
        }
    }

    /**
     * Re-positions the thumb after the width change, because the clamp in updateThumbPosition
     * depends on the thumb width.
     */
    private void setThumbStateInternal(boolean isPressed) {
        LayoutParams params = (LayoutParams) thumbProgressView.getLayoutParams();
        params.width = isPressed ? thumbWidthPressed : thumbWidthNormal;
        thumbProgressView.setLayoutParams(params);
        updateThumbPosition();
    }

    public void setClipPosition(long position) {
        this.clipPosition = position;
    }

    public void setOnClipListener(OnClipListener listener) {
        this.clipListener = listener;
    }

    public void setOnPtsChangedListener(OnPtsChangedListener listener) {
        this.ptsListener = listener;
    }

    /**
     * Uses the stored duration, so before setProgressInternal has set one, any progress is clamped
     * to 0.
     */
    public void setProgress(long progress) {
        setProgressInternal(progress, this.duration);
        updateThumbPosition();
    }


    /**
     * One snapshot tile: a fixed destination rect on the owning view and a bitmap loaded lazily by
     * path.
     */
    public final static class ClipFrame {
        private final View view;
        private final String path;
        int frameWidth; // 帧切片宽
        int frameHeight; // 帧切片高
        private final Rect srcRect;
        private final Rect destRect;
        private final Paint paint;
        private Bitmap bitmap;
        /**
         * Guarded by the instance lock, so repeated draws issue at most one load request at a
         * time.
         */
        boolean loading = false;

        public ClipFrame(View view, int left, int top, int right, int bottom, String resourceId) {
            this.view = view;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            destRect = new Rect(left, top, right, bottom);
            // The source rect has the destination's size at the bitmap's origin, so a narrower
            // last tile shows only the left part of its image instead of squeezing it.
            srcRect = new Rect(0, 0, destRect.width(), destRect.height());
            path = resourceId;
        }

        public void draw(Canvas canvas) {
            if (canvas == null) return;
            // For a missing or recycled bitmap it starts a load and skips this tile;
            // onBitmapLoaded invalidates the view so that a later onDraw paints it.
            if (bitmap == null || bitmap.isRecycled()) {
                loadBitmap();
                return;
            }
            canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        }

        public void loadBitmap() {
            synchronized (this) {
                if (loading) {
                    return;
                }
                loading = true;
            }
            ImageLoader2.loadBitmapSized(view.getContext(), path, frameWidth, frameHeight,
                new BitmapRequestListener() {
                    @Override
                    protected boolean onBitmapResult(Bitmap bitmap) {
                        onBitmapLoaded(bitmap);
                        return false;
                    }
                });
        }

        /**
         * @param frameWidth  帧缓存的图片宽
         * @param frameHeight 帧缓存的图片高
         */
        public void setFrameSize(int frameWidth, int frameHeight) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }

        /**
         * postInvalidate can be called from whatever thread the loader calls back on.
         */
        private void onBitmapLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
            synchronized (this) {
                loading = false;
            }
            view.postInvalidate();
        }
    }

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Overlay area: its left edge follows the selector width, and buildFrames sets its top, bottom
     * and right to the tile row's bounds.
     */
    private Rect clipRect = new Rect();

    /**
     * Stores both values without moving the thumb; setProgress or a touch repositions it.
     */
    public void setProgressInternal(long progress, long duration) {
        this.progress = Math.min(Math.max(0, progress), duration);
        this.duration = duration;
    }

    /**
     * Shrinks the whole view to the width the tiles fill and makes the selector cover it; the new
     * size reaches onSizeChanged, which rebuilds the tiles at that width.
     */
    private void resizeTo(int w, int h) {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = w;
        params.height = h;
        this.setLayoutParams(params);
        setClipInternal(w);
    }

    /**
     * Tiles the strip with 9:16 frames as tall as snapshotHeight, centred vertically and starting
     * after the border. For example, a snapshotHeight of 64 gives 36px frames, and a 600px view
     * with a 40px handle leaves 560, which makes 16 slots (15 full ones plus a 20px remainder).
     */
    private void buildFrames(int w, int h) {
        w -= selectorTouchWidth;
        if (w <= 0 || h <= 0) return;
        if (snapshots.isEmpty()) return;
        frames.clear();
        int timelineHeight = snapshotHeight;
        int frameWidth = (int) (timelineHeight * 9.0f / 16f);
        int frameHeight = timelineHeight;

        int top = (h - frameHeight) >> 1;
        int bottom = top + timelineHeight;
        int left = 0;
        int right = 0;

        int count = w / frameWidth;
        if (w % frameWidth > 0) {
            count += 1;
        }

        left += selectorBorderWidth;
        paint.setColor(Color.parseColor("#99000000"));
        clipRect.top = top;
        clipRect.bottom = bottom;
        // The overlay is empty until setClipInternal moves its left edge.
        clipRect.left = clipRect.right = w;

        int i = 0;
        // count is never changed inside the loop, so the loop ends only at the break: when the
        // tiles reach the strip end or every snapshot has a tile.
        while (count > 0) {
            right = Math.min(left + frameWidth, w);
            // getSnapshotPath spreads the count slots over the snapshot list through
            // ScaleUtils.scaleRoundedCenter.
            ClipFrame clipFrame = new ClipFrame(this, left, top, right, bottom,
                    getSnapshotPath(i++, count));
            clipFrame.setFrameSize(frameWidth, frameHeight);
            clipFrame.loadBitmap();
            frames.add(clipFrame);

            if (w <= right || i >= snapshots.size()) break;
            left += frameWidth;

        }

        // Fewer snapshots than slots: with 5 snapshots and a 2px border the last tile ends at 182,
        // so the view is resized to 222 wide.
        if (w > right) {
            resizeTo(right + selectorTouchWidth, h);
        }
        postInvalidate();
    }


    private List<File> snapshots = new ArrayList<>();
    // 用来绘制的切片
    private List<ClipFrame> frames = new ArrayList<>();

    /**
     * Replaces the snapshot list and rebuilds at the measured size; before measurement that size
     * is 0, so the build waits for onSizeChanged.
     */
    public void setSnapshots(File[] files) {
        if (files == null || files.length < 0) return;
        snapshots.clear();
        snapshots.addAll(Arrays.asList(files));
        buildFrames(getMeasuredWidth(), getMeasuredHeight());
    }

    private String getSnapshotPath(int i, int n) {
        int index = ScaleUtils.scaleRoundedCenter(i, n, snapshots.size());
        return snapshots.get(index).getAbsolutePath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw background
        for(ClipFrame frame : frames) {
            frame.draw(canvas);
        }
        // The overlay is painted over the tiles, and only when it spans some width.
        if (clipRect.width() > 0) {
            canvas.drawRect(clipRect, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only on a real change to a positive size, which includes the resize that
        // buildFrames itself makes.
        if (w > 0 && h > 0
                && (w != oldw || h != oldh)) {
            buildFrames(w, h);
        }
    }
}
