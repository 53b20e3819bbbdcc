/*
 * Draws a horizontally scrollable strip of video thumbnail tiles with a two-handle selector and a
 * playback thumb on top, and maps between pixel positions and video times through a shared
 * ClipVideoInfo that it updates in place. A touch that lands near a handle resizes the selector:
 * layoutSelector moves it, then updateSelectState reads the new clipStart and clipEnd back from
 * its edges and reports them. Any other touch scrolls the tile strip when the video is longer than
 * the visible window, and the scroll shifts the clip range. Tiles come from buildSnapshots, which
 * asks snapshotListener for thumbnail files; the files arrive later through addSnapshots, which
 * fills the tiles in order. clipVideoInfo must be set, by setClipVideoInfo or bindClipVideoInfo,
 * before the view first gets a nonzero size.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.minivideo.main.camera.record.clip.BitmapRequestListener;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 裁剪regionView
 */

public class BothClipVideoSeekBar extends FrameLayout {

    /**
     * Inset in pixels between the view edges and the selector track, and the starting width of
     * each dimming mask.
     */
    private int sideMargin = com.yy.mobile.ui.utils.DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 18);
    /**
     * Width of each selector handle; the pixels that stand for time exclude both handles.
     */
    private int handleWidth = com.yy.mobile.ui.utils.DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 13);


    private View clipSelectorView2;
    private View thumbProgressView;
    /**
     * Shared and changed in place: this view writes clipStart, clipEnd, progress, snapshotInterval
     * and the snapshot counts.
     */
    private ClipVideoInfo clipVideoInfo;
    /**
     * Tile height; buildSnapshots derives the tile width as 9/16 of it.
     */
    private int snapshotHeight = com.yy.mobile.ui.utils.DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 60);
    /**
     * The handle flags are set on ACTION_DOWN and kept for the rest of the gesture.
     */
    private boolean leftHandleDragging = false;
    private boolean rightHandleDragging = false;
    private boolean dragging = false;
    /**
     * Thumbnail files in arrival order; the file at index i fills tile i.
     */
    private List<File> snapshotFiles = new ArrayList<>();
    private ClipRangeListener clipRangeListener;

    private PtsChangedListener ptsListener;
    /**
     * Scroll of the current drag in pixels, from downRawX; it is added to scrollOffset only on
     * ACTION_UP.
     */
    private int scrollDelta;
    /**
     * Committed scroll in pixels; handleScroll keeps it between the visible width minus the strip
     * width and 0, so it is never positive after a scroll.
     */
    private int scrollOffset;

    /**
     * Screen X at ACTION_DOWN, used as the origin for scroll deltas.
     */
    private float downRawX;
    private SnapshotListener snapshotListener;
    /**
     * Passed to the statistics event reported when a gesture ends.
     */
    private int from;

    /**
     * One thumbnail tile with fixed bounds in unscrolled strip coordinates; it loads its bitmap
     * lazily at the sample size and draws it into those bounds.
     */
    public static final class SnapshotItem {
        private final Paint paint;
        private final Rect bounds;
        private String path;
        private Bitmap bitmap;
        private final View parentView;
        int sampleWidth;
        int sampleHeight;
        /**
         * Guarded by the item's own monitor, so two concurrent loadBitmap calls start only one
         * request.
         */
        boolean loading = false;
        private final Rect srcRect;

        public SnapshotItem(View parentView, int left, int top, int right, int bottom, String path) {
            this.parentView = parentView;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bounds = new Rect(left, top, right, bottom);
            // Sized like bounds from the origin, so the bitmap's top-left region of the tile's
            // size is drawn, not the whole image squeezed into a narrower tile.
            srcRect = new Rect(0, 0, bounds.width(), bounds.height());
            this.path = path;
        }

        /**
         * Skips tiles outside visibleBounds and tiles with no path yet; with no usable bitmap it
         * starts a load and draws nothing in this frame, and onBitmapLoaded then triggers the
         * redraw.
         */
        public void drawSnapshot(Canvas canvas, Rect visibleBounds) {
            if (!isInView(visibleBounds)) {
                return;
            }
            if (canvas == null || BlankUtil.isBlank(path)) {
                return;
            }

            if (bitmap == null || bitmap.isRecycled()) {
                loadBitmap();
            } else {
                canvas.drawBitmap(bitmap, srcRect, bounds, paint);
            }
        }

        private boolean isInView(Rect visibleBounds) {
            // Compares only horizontal extent, with inclusive edges, so a tile that just touches
            // the visible range still counts.
            return bounds.right >= visibleBounds.left && bounds.left <= visibleBounds.right;
        }

        /**
         * The flag is checked and set under the lock, so at most one request per item is in
         * flight; it clears only when a result arrives.
         */
        public void loadBitmap() {
            synchronized (SnapshotItem.this) {
                if (loading) {
                    return;
                }
                loading = true;
            }
            ImageLoader2.loadBitmapSized(parentView.getContext(), path, sampleWidth, sampleHeight, new BitmapRequestListener() {

                @Override
                protected boolean onBitmapResult(Bitmap bitmap) {
                    onBitmapLoaded(bitmap);
                    return false;
                }
            });
        }

        public void setSampleSize(int sampleWidth, int sampleHeight) {
            this.sampleWidth = sampleWidth;
            this.sampleHeight = sampleHeight;
        }

        private void onBitmapLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
            synchronized (SnapshotItem.this) {
                loading = false;
            }
            // postInvalidate can be called off the UI thread, so the result may arrive on any
            // thread.
            parentView.postInvalidate();
        }
    }

    /**
     * Rebuilt from scratch by each buildSnapshots call.
     */
    private List<SnapshotItem> snapshotItems = new ArrayList<>();

    public BothClipVideoSeekBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BothClipVideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BothClipVideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // The inflated layout supplies the thumb and the selector that every layout method moves
        // through their margins.
        inflate(context, R.layout.layout_both_clip_seekbar, this);
        thumbProgressView = this.findViewById(R.id.thumb_progress);
        clipSelectorView2 = this.findViewById(R.id.clip_selector);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // The measured size is still zero during construction, so this returns at once; the real
        // build happens in onSizeChanged.
        buildSnapshots(measuredWidth, measuredHeight);
        // FrameLayout skips onDraw by default; without this the tiles and masks would never be
        // painted.
        setWillNotDraw(false);
    }

    private boolean isSelectorMinWidth() {
        // At minimum width only the two handles remain, so the span between them is zero pixels.
        return clipSelectorView2.getRight() - clipSelectorView2.getLeft() <= handleWidth * 2;
    }

    /**
     * Scales value as a fraction of target onto the visible time width: for example 5000 of 15000
     * on an 894 px width gives 298 px.
     */
    private int scaleToUiWidth(int value, int target) {
        return (int) (value * 1.0f / target * getScreenVideoUIWidth());
    }


    /**
     * Only tiles whose path is still blank take the file at their index and start loading, so
     * after clearSnapshots new files fill from tile 0 again.
     */
    private void refreshSnapshots() {
        for (int i = 0; i < snapshotItems.size(); i++) {
            SnapshotItem snapshotItem = snapshotItems.get(i);
            if (BlankUtil.isBlank(snapshotItem.path) && snapshotFiles.size() > i) {
                snapshotItem.path = snapshotFiles.get(i).getAbsolutePath();
                snapshotItem.loadBitmap();
            }
        }
        postInvalidate();
    }

    private String getSnapshotPath(int index, int snapshotCount) {
        // An index with no file yet gets an empty path, and refreshSnapshots fills that tile
        // later.
        if (index < snapshotFiles.size()) {
            return snapshotFiles.get(index).getAbsolutePath();
        }
        return "";
    }

    /**
     * Writes the range without telling listeners; notifyClipRange is the variant that reports it.
     */
    private void setClipRange(int start, int end) {
        clipVideoInfo.clipStart = start;
        clipVideoInfo.clipEnd = end;
    }

    /**
     * The number of visible windows the whole video spans: for example 60000 / 15000 = 4.
     */
    private float getRatio() {
        return clipVideoInfo.videoLength * 1.0f / clipVideoInfo.screenVideoLength;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children such as the selector and thumb draw here, after onDraw, so they appear above
        // the tiles and masks.
        super.dispatchDraw(canvas);
    }


    /**
     * The pixels that stand for screenVideoLength: the view width minus both side margins and both
     * handles, so 1080 - 108 - 78 = 894 with margins of 54 and handles of 39.
     */
    private int getScreenVideoUIWidth() {
        return getSelectorWidth() - handleWidth * 2;
    }

    private int getSelectorWidth() {
        return getMeasuredWidth() - sideMargin * 2;
    }

    private int durationToUiWidth(int duration) {
        // A linear scale truncated toward zero: 5000 of a 15000 window on 894 px gives 298 px.
        return (int) (duration * 1.0f / clipVideoInfo.screenVideoLength * getScreenVideoUIWidth());
    }

    private int uiWidthToDuration(int width) {
        // The inverse of durationToUiWidth; because both truncate, a round trip can come back one
        // unit low.
        return (int) (width * 1.0 / getScreenVideoUIWidth() * clipVideoInfo.screenVideoLength);
    }


    private int getSnapshotUIWidth() {
        // The pixel length of the whole tile strip: a 60000 video in a 15000 window on 894 px
        // gives 3576 px.
        return durationToUiWidth(clipVideoInfo.videoLength);
    }

    public void notifyClipRange(int start, int end) {
        setClipRange(start, end);
        if (clipRangeListener != null) {
            clipRangeListener.onClipRangeChanged(start, end);
        }
    }

    /**
     * Lays out the selector and thumb from clipVideoInfo, reports progress and range, rebuilds the
     * tiles, then sets the masks. It needs a measured width for the pixel maths to be nonzero.
     */
    public void bindClipVideoInfo(ClipVideoInfo clipVideoInfo) {
        this.clipVideoInfo = clipVideoInfo;
        FrameLayout.LayoutParams clipSelectorViewLayoutParams = (FrameLayout.LayoutParams) clipSelectorView2.getLayoutParams();
        // The selector spans the clip duration in pixels plus both handles.
        clipSelectorViewLayoutParams.width = durationToUiWidth(clipVideoInfo.clipEnd - clipVideoInfo.clipStart) + handleWidth * 2;
        // snapshotInterval holds the saved scroll, which is negative after a scroll: clipStart
        // 5000 gives 298 px, and an interval of -298 brings the margin back to 0.
        clipSelectorViewLayoutParams.leftMargin = durationToUiWidth(clipVideoInfo.clipStart) + clipVideoInfo.snapshotInterval;
        clipSelectorViewLayoutParams.leftMargin = Math.max(clipSelectorViewLayoutParams.leftMargin, 0);
        clipSelectorView2.setLayoutParams(clipSelectorViewLayoutParams);

        FrameLayout.LayoutParams thumbProgressLayoutParams = (FrameLayout.LayoutParams) thumbProgressView.getLayoutParams();
        // The thumb starts just inside the left handle.
        thumbProgressLayoutParams.leftMargin = clipSelectorViewLayoutParams.leftMargin + handleWidth;
        thumbProgressView.setLayoutParams(thumbProgressLayoutParams);
        // Restores the strip scroll that handleScroll or applyClipScroll saved in
        // snapshotInterval, so the tiles line up with the selector.
        scrollOffset = clipVideoInfo.snapshotInterval;
        callbackProgress(clipVideoInfo.clipStart, scrollOffset);
        notifyClipRange(clipVideoInfo.clipStart, clipVideoInfo.clipEnd);
        // This drops every thumbnail file, so thumbnails must be supplied again through
        // addSnapshots, which buildSnapshots may request.
        clearSnapshots();
        buildSnapshots(getMeasuredWidth(), getMeasuredHeight());
        // The left mask dims from the view edge to the selector's left edge.
        leftMaskRect.right = sideMargin + clipSelectorViewLayoutParams.leftMargin;
        // The right mask covers from the selector's right edge to the view edge. It relies on
        // rightMaskRect.right having been set by buildSnapshots, which resets both masks to the
        // side margins and so runs first.
        rightMaskRect.left = rightMaskRect.right - sideMargin - (getSelectorWidth() - (clipSelectorViewLayoutParams.width + clipSelectorViewLayoutParams.leftMargin));
    }

    /**
     * Fill for both masks; buildSnapshots sets its colour.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The masks are drawn in view coordinates after the canvas is restored, so they stay fixed
     * while the tiles scroll.
     */
    private Rect rightMaskRect = new Rect();
    private Rect leftMaskRect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The tiles live in unscrolled strip coordinates; this translation applies the committed
        // scroll plus the scroll of the current drag.
        canvas.translate(scrollOffset + scrollDelta, 0);
        // The left edge is the view's left edge in strip coordinates; tiles outside these bounds
        // are neither drawn nor loaded.
        Rect visibleBounds = new Rect(0 - scrollOffset - scrollDelta, getTop(), sideMargin + getSnapshotUIWidth() + handleWidth - scrollOffset - scrollDelta, getBottom());
        for (SnapshotItem snapshotItem : snapshotItems) {
            snapshotItem.drawSnapshot(canvas, visibleBounds);
        }
        canvas.restore();
        if (rightMaskRect.width() > 0) {
            canvas.drawRect(rightMaskRect, mPaint);
        }
        if (leftMaskRect.width() > 0) {
            canvas.drawRect(leftMaskRect, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        if (w != oldw || h != oldh) {
            // Any real size change rebuilds the tiles, because the tile count and mask bounds
            // depend on width and height.
            buildSnapshots(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float rawX = event.getRawX();
        // Raw X is a screen coordinate, so it matches selector coordinates only when the view
        // starts at the screen's left edge.
        final float touchX = rawX - sideMargin;
        MLog.debug("wallen", "onTouchEvent: x = " + touchX + ", left = " + clipSelectorView2.getLeft() + ", " +
                "right = " + clipSelectorView2.getRight() + ", " + action);
        if (action == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            // Each handle's zone runs from one handle width outside it to two inside: with left
            // 100 and handles of 39, the zone is 61 to 178. On a narrow selector both zones
            // overlap, and the right handle wins.
            leftHandleDragging = touchX >= clipSelectorView2.getLeft() - handleWidth && touchX <= clipSelectorView2.getLeft() + handleWidth * 2;
            rightHandleDragging = touchX >= clipSelectorView2.getRight() - handleWidth * 2 && touchX <= clipSelectorView2.getRight() + handleWidth;
            dragging = leftHandleDragging || rightHandleDragging;
            if (dragging) {
                updateSelectState(touchX, rightHandleDragging);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                updateSelectState(touchX, rightHandleDragging       );
            } else {
                // A move that did not start on a handle scrolls the strip instead.
                handleScroll(event);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                updateSelectState(touchX, rightHandleDragging);
                StatisticReporter.reportEvent60602_0002(from, 1);
            } else {
                handleScroll(event);
                StatisticReporter.reportEvent60602_0002(from, 1);
            }
        }
        // The view always consumes the touch, so it receives the whole gesture.
        return true;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setOnClipListener(ClipRangeListener listener) {
        clipRangeListener = listener;
    }

    public void setOnPtsChangedListener(PtsChangedListener listener) {
        ptsListener = listener;
    }

    /**
     * The stored progress is the raw value; the thumb is placed from the value clamped into the
     * clip range. With clipStart 5000 and progress 8000, it sits 178 px (3000 on an 894 px, 15000
     * window) right of the selector's inner left edge.
     */
    public void setProgress(int progress) {
        if (clipVideoInfo != null) {
            clipVideoInfo.progress = progress;
            int pts = Math.min(Math.max(progress, clipVideoInfo.clipStart), clipVideoInfo.clipEnd);
            int progressLeft = durationToUiWidth(pts - clipVideoInfo.clipStart);
            int selectorLeft = ((MarginLayoutParams) clipSelectorView2.getLayoutParams()).leftMargin + handleWidth;
            final FrameLayout.LayoutParams thumbProgressLayoutParams = (FrameLayout.LayoutParams) thumbProgressView.getLayoutParams();
            int mult = selectorLeft + progressLeft;
            thumbProgressLayoutParams.leftMargin = mult;
            thumbProgressView.setLayoutParams(thumbProgressLayoutParams);
        }

    }

    public void setSnapshotListener(SnapshotListener listener) {
        snapshotListener = listener;
    }

    private void updateSelectState(float rawX, boolean isRightHandle) {
        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():" + rawX);
        // The selector moves first; the clip times are then read back from its left and right
        // edges.
        layoutSelector(rawX, isRightHandle);
        ClipVideoInfo clipVideoInfo = this.clipVideoInfo;
        // scrollOffset is never positive after a scroll, so subtracting it adds the scrolled-off
        // width: a left edge of 0 at offset -298 gives 298 px, which is 5000.
        clipVideoInfo.clipStart = uiWidthToDuration(clipSelectorView2.getLeft() - scrollOffset);

        // The right edge minus both handles gives the inner edge that marks clipEnd.
        clipVideoInfo.clipEnd = uiWidthToDuration(clipSelectorView2.getRight() - handleWidth * 2 - scrollOffset);
        if (isRightHandle) {
            // At minimum width the dragged end is pinned snapshotDuration away from the fixed end;
            // the clamps that follow keep that minimum span and stay inside 0 to videoLength.
            if (isSelectorMinWidth()) {
                clipVideoInfo.clipEnd = clipVideoInfo.clipStart + clipVideoInfo.snapshotDuration;
            }
            clipVideoInfo.clipEnd = Math.max(clipVideoInfo.clipEnd, clipVideoInfo.clipStart + clipVideoInfo.snapshotDuration);
            clipVideoInfo.clipEnd = Math.min(clipVideoInfo.clipEnd, clipVideoInfo.videoLength);
        } else {
            if (isSelectorMinWidth()) {
                clipVideoInfo.clipStart = clipVideoInfo.clipEnd - clipVideoInfo.snapshotDuration;
            }
            clipVideoInfo.clipStart = Math.min(clipVideoInfo.clipStart, clipVideoInfo.clipEnd - clipVideoInfo.snapshotDuration);
            clipVideoInfo.clipStart = Math.max(clipVideoInfo.clipStart, 0);
        }
        // This last pass enforces a non-negative start and the minimum span whichever handle
        // moved.
        clipVideoInfo.clipStart = Math.max(clipVideoInfo.clipStart, 0);
        clipVideoInfo.clipEnd = Math.max(clipVideoInfo.clipEnd, clipVideoInfo.clipStart + clipVideoInfo.snapshotDuration);

        // Progress follows the dragged handle, so the preview shows the frame at that edge.
        clipVideoInfo.progress = isRightHandle ? clipVideoInfo.clipEnd : clipVideoInfo.clipStart;
        callbackProgress(clipVideoInfo.progress, scrollOffset);
        if (clipRangeListener != null) {
            clipRangeListener.onClipRangeChanged(clipVideoInfo.clipStart, clipVideoInfo.clipEnd);
        }
    }

    /**
     * Works from layout params rather than laid-out positions; a width of zero or less, such as
     * MATCH_PARENT, is treated as the full selector width.
     */
    private void layoutSelector(float x, boolean isRightHandle) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clipSelectorView2.getLayoutParams();
        FrameLayout.LayoutParams thumbLayoutParams = (FrameLayout.LayoutParams) thumbProgressView.getLayoutParams();
        int newWidth = layoutParams.width > 0 ? layoutParams.width : getSelectorWidth();
        int newLeft = layoutParams.leftMargin;
        int newRight = layoutParams.leftMargin + newWidth;

        MLog.debug("wallen", "x = %s, left = %s, right = %s, clipRight = %s, getRight() = %s", x, newLeft, newRight, isRightHandle, getRight());

        if (isRightHandle) {
            // The right edge is capped at the selector width and kept at least two handles plus
            // snapshotDuration in pixels past the left. With left 0, handles of 39 and a 3000
            // minimum (178 px), x 100 becomes 256.
            newRight = Math.max((int) Math.max(Math.min(x, getSelectorWidth()), newLeft + handleWidth * 2), newLeft + handleWidth * 2 + durationToUiWidth(clipVideoInfo.snapshotDuration));
        } else {
            // The left edge is mirrored: it is at least 0 and at most the right edge minus both
            // handles and the minimum span.
            newLeft = Math.min((int) Math.max(Math.min(x, newRight - handleWidth * 2), 0), newRight - handleWidth * 2 - durationToUiWidth(clipVideoInfo.snapshotDuration));
        }
        newWidth = newRight - newLeft;
        layoutParams.leftMargin = newLeft;
        layoutParams.width = newWidth;
        clipSelectorView2.setLayoutParams(layoutParams);
        // Selector margins are offset by sideMargin to reach the mask's view coordinates, the same
        // offset buildSnapshots uses.
        leftMaskRect.right = newLeft + sideMargin;
        rightMaskRect.left = newRight + sideMargin;
        if (isRightHandle) {
            // The thumb snaps to the dragged handle: with its right side against the right handle,
            // or just inside the left one.
            thumbLayoutParams.leftMargin = layoutParams.leftMargin + layoutParams.width - handleWidth - thumbLayoutParams.width;
        } else {
            thumbLayoutParams.leftMargin = layoutParams.leftMargin + handleWidth;
        }
        thumbProgressView.setLayoutParams(thumbLayoutParams);

    }

    /**
     * Puts the thumb at the selector's inner left edge, matching the progress reset to clipStart
     * while scrolling.
     */
    private void syncThumbToSelector() {
        int selectorLeft = ((MarginLayoutParams) clipSelectorView2.getLayoutParams()).leftMargin + handleWidth;
        final FrameLayout.LayoutParams thumbProgressLayoutParams = (FrameLayout.LayoutParams) thumbProgressView.getLayoutParams();
        thumbProgressLayoutParams.leftMargin = selectorLeft;
        thumbProgressView.setLayoutParams(thumbProgressLayoutParams);
    }


    private void handleScroll(MotionEvent event) {
        ClipVideoInfo mClipVideoInfo = this.clipVideoInfo;
        // No scrolling when the whole video fits in the visible window.
        if (mClipVideoInfo.screenVideoLength == mClipVideoInfo.videoLength) {
            return;
        }
        final int action = event.getAction();
        final float rawX = event.getRawX();

        if (action == MotionEvent.ACTION_MOVE) {
            scrollDelta = (int) (rawX - downRawX);
            // The clamps keep scrollOffset + scrollDelta between the visible width minus the strip
            // width and 0: a 3576 px strip, an 894 px window and offset 0 allow -2682 to 0.
            scrollDelta = Math.min(scrollDelta, 0 - scrollOffset);
            scrollDelta = Math.max(scrollDelta, getScreenVideoUIWidth() - getSnapshotUIWidth() - scrollOffset);

            // scrollDelta is negative when dragging left, so subtracting its duration reports a
            // later time at the window start.
            mClipVideoInfo.progress = mClipVideoInfo.clipStart;
            MLog.debug("wallen", "mClipVideoInfo.mProgress = %s, (scrollX + gap) = %s", mClipVideoInfo.progress, scrollOffset + scrollDelta);
            // pixel scroll converted to a video time offset
            int scrollDuration = uiWidthToDuration(scrollDelta);
            callbackProgress(mClipVideoInfo.progress - scrollDuration, scrollOffset + scrollDelta);
            syncThumbToSelector();
            // Listeners get the shifted range as a preview; clipVideoInfo is changed only on
            // ACTION_UP.
            notifyClipChanged(0 - scrollDuration);
            invalidate();

        } else if (action == MotionEvent.ACTION_UP) {
            // Commits the drag: the scroll is saved for bindClipVideoInfo, the stored range shifts
            // by the same time, and the delta is zeroed for the next gesture.
            scrollOffset += scrollDelta;
            mClipVideoInfo.snapshotInterval = scrollOffset;
            int scrollDuration = uiWidthToDuration(scrollDelta);
            setClipRange(mClipVideoInfo.clipStart - scrollDuration, mClipVideoInfo.clipEnd - scrollDuration);
            setProgress(mClipVideoInfo.clipStart);
            scrollDelta = (0);
        }
    }

    /**
     * The parameter holds a time offset, which hides the field of the same name; the stored range
     * itself is not changed.
     */
    private void notifyClipChanged(int scrollDelta) {
        if (clipRangeListener != null) {
            ClipVideoInfo mClipVideoInfo = this.clipVideoInfo;
            clipRangeListener.onClipRangeChanged(mClipVideoInfo.clipStart + scrollDelta, mClipVideoInfo.clipEnd + scrollDelta);
        }
    }

    /**
     * Needs clipVideoInfo set, since it writes the snapshot counts into it and reads the lengths
     * from it.
     */
    private void buildSnapshots(int measuredWidth, int measuredHeight) {
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return;
        }
        ClipVideoInfo mClipVideoInfo = this.clipVideoInfo;
        snapshotItems.clear();
        int snapshotHeight = this.snapshotHeight;
        // With a 180 px height, tiles are 101 px wide.
        final int snapshotWidth = (int) (snapshotHeight * 9f / 16);
        // The shift binds looser than the minus, so this is (height - snapshotHeight) / 2, which
        // centres the tiles vertically.
        int screenSnapshotTop = measuredHeight - snapshotHeight >> 1;
        int screenSnapshotBottom = screenSnapshotTop + snapshotHeight;
        // Tiles needed for one view width, then for the whole video: 1080 / 101 rounds up to 11,
        // and 11 times a ratio of 4 gives 44.
        mClipVideoInfo.screenSnapshotCount = (int) Math.ceil(measuredWidth * 1.0f / snapshotWidth);
        mClipVideoInfo.snapshotCount = (int) Math.ceil(mClipVideoInfo.screenSnapshotCount * getRatio());

        int left = sideMargin + handleWidth;
        int cnt = 0;
        // Both masks are reset to cover just the side margins; bindClipVideoInfo and
        // layoutSelector widen them later.
        mPaint.setColor(Color.parseColor("#99000000"));
        leftMaskRect.top = screenSnapshotTop;
        leftMaskRect.bottom = screenSnapshotBottom;
        leftMaskRect.left = 0;
        leftMaskRect.right = sideMargin;

        rightMaskRect.left = measuredWidth - sideMargin;
        rightMaskRect.top = screenSnapshotTop;
        rightMaskRect.right = measuredWidth;
        rightMaskRect.bottom = screenSnapshotBottom;

        // Always makes at least one tile; it stops at the strip end or at snapshotCount, and the
        // last tile is cut short at the strip end.
        while (true) {
            int right = Math.min(left + snapshotWidth, getSnapshotUIWidth() + handleWidth + sideMargin);
            SnapshotItem snapshotItem = new SnapshotItem(this, left, screenSnapshotTop, right, screenSnapshotBottom, getSnapshotPath(cnt, mClipVideoInfo.snapshotCount));
            snapshotItem.setSampleSize(snapshotWidth, snapshotHeight);
            snapshotItem.loadBitmap();
            snapshotItems.add(snapshotItem);
            cnt++;
            if (getSnapshotUIWidth() + handleWidth + sideMargin > right && cnt < mClipVideoInfo.snapshotCount) {
                left = right;
            } else {
                break;
            }
        }
        postInvalidate();
        // When fewer files than one screen's worth are present, the listener is asked for that
        // many thumbnails starting at index 0.
        if (snapshotFiles.size() < mClipVideoInfo.screenSnapshotCount && snapshotListener != null) {
            mClipVideoInfo.currentSnapshotCount = mClipVideoInfo.screenSnapshotCount;
            mClipVideoInfo.currentSnapshotStart = 0;
            snapshotListener.onSnapshotsReady(mClipVideoInfo.currentSnapshotStart, mClipVideoInfo.clipPattern / 1000, mClipVideoInfo.currentSnapshotCount);
        }
    }

    /**
     * Sets the data without layout, for use before the view is first sized.
     */
    public void setClipVideoInfo(ClipVideoInfo clipVideoInfo) {
        this.clipVideoInfo = clipVideoInfo;
    }

    /**
     * Blanks every tile's path and bitmap so refreshSnapshots refills them from the next files; it
     * does not redraw.
     */
    public void clearSnapshots() {
        MLog.info("BothClipVideoSeekbar", "clearSnapShots");
        snapshotFiles.clear();
        for (SnapshotItem snapshotItem : snapshotItems) {
            snapshotItem.path = "";
            snapshotItem.bitmap = null;
        }
    }

    /**
     * The array order decides which tile each file fills; a null array only refreshes.
     */
    public void addSnapshots(File[] listFiles) {
        MLog.info("BothClipVideoSeekbar", "snapshots size = %s, addSnapshots file size %s, %s",
                snapshotFiles.size(), (listFiles != null) ? listFiles.length : 0,
                Arrays.toString(listFiles));
        if (listFiles != null) {
            snapshotFiles.addAll(Arrays.asList(listFiles));
        }
        refreshSnapshots();
    }

    /**
     * Only progress reaches the listener; scrollX is logged.
     */
    public void callbackProgress(int progress, int scrollX) {
        MLog.debug("wallen", "callbackProgress progress = %s, scrollX = %s", progress, scrollX);
        if (ptsListener != null) {
            ptsListener.onPtsChanged(progress);
        }
    }

    public void applyClipScroll(MultiClipVideoInfo multiClipVideoInfo) {
        // The start is clamped so the window never scrolls past the video's end.
        long clipStart = Math.min(Math.max(multiClipVideoInfo.getClipStart(), 0L),
                multiClipVideoInfo.getClipVideoInfo().videoLength - multiClipVideoInfo.getClipVideoInfo().screenVideoLength);

        // Needs a measured width: a 20000 start on an 894 px, 15000 window gives 1192 px, stored
        // as a scroll of -1192 for bindClipVideoInfo to apply.
        int longerDuration = scaleToUiWidth((int) clipStart, multiClipVideoInfo.getClipVideoInfo().screenVideoLength);
        int scrollDelta = 0 - longerDuration;
        multiClipVideoInfo.setScrollX(scrollDelta);
        multiClipVideoInfo.getClipVideoInfo().snapshotInterval = multiClipVideoInfo.getScrollX();
    }

    public interface ClipRangeListener {
        public void onClipRangeChanged(long clipStart, long clipEnd);
    }

    public interface PtsChangedListener {
        public void onPtsChanged(long pts);
    }

    /**
     * buildSnapshots calls this with a start index and count to request thumbnail files.
     */
    public interface SnapshotListener {
        public void onSnapshotsReady(int currentSnapshotStart, int clipPattern, int currentSnapshotCount);
    }
}
