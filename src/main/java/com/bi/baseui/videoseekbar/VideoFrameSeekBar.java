/*
 * Seek bar over a row of video frame thumbnails, stacking a frame strip, a mask layer, two
 * point-marker layers and a thumb inflated from a layout. Touches and setProgress both go through
 * setProgressInternal, which moves the thumb, updates the optional arc progress view and notifies
 * the ProgressListener2. Times become pixels by the ratio frameWidth / maxDuration, so setMax must
 * come before progress, masks or the last start point are set. The arc and last-start-point views
 * are supplied from outside and placed by adding this bar's x in the window, captured on each
 * layout.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.DisplayUtils;
import com.bi.baseui.R;
import com.bi.baseui.dialog.ArcProgressView;
import com.bi.baseui.utils.ToastUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.List;

/**
 * 视频帧拖拽条
 */
public class VideoFrameSeekBar extends FrameLayout {
    private long maxDuration;
    private long progress;
    private VideoFrameView frameView;
    private VideoFrameMask maskView;




    /**
     * Width of the frame strip: the screen-derived width minus both horizontal paddings; every
     * time-to-pixel mapping uses it.
     */
    private int frameWidth;
    private int horizontalPadding = dpToPx(10);
    private int verticalPadding = dpToPx(4);
    private int thumbPadding = dpToPx(8);
    private int thumbOffset = dpToPx(6);
    /**
     * Strip height (frameWidth / 13) plus thumbPadding above and below; onMeasure fixes the bar's
     * height from it.
     */
    private int contentHeight;
    /**
     * Strip height plus thumbOffset above and below, so the thumb overhangs the strip.
     */
    private int thumbHeight;
    private View thumbView;
    private ProgressListener2 progressListener;
    private ArcProgressView arcProgressView;
    private boolean arcShown;
    private long arcBaseProgress;
    private TouchUpListener touchUpListener;
    private int[] windowLocation = new int[2];

    private boolean touchable = true; //是否可点击拖动

    @Nullable
    private View lastStartPointView;

    public VideoFrameSeekBar(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoFrameSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void updateArcPosition() {
        arcProgressView.setX(computeArcX(thumbView.getX()));
    }


    private int getViewWidth() {
        return DisplayUtils.getInstance().getScreenWidth() - dpToPx(30);
    }

    private void setThumbLayoutParams(int thumbWidth) {
        LayoutParams lp = new LayoutParams(thumbWidth, thumbHeight);
        // With thumbPadding 8 dp and thumbOffset 6 dp the thumb's top sits 2 dp below the content
        // top, so with thumbHeight it reaches thumbOffset past the strip band on each side.
        lp.topMargin = thumbPadding - thumbOffset;
        thumbView.setLayoutParams(lp);
    }

    private void setThumbTouch(boolean touch) {
        if (touch) {
            setThumbLayoutParams(dpToPx(5));
        } else {
            setThumbLayoutParams(dpToPx(3));
        }
    }

    public long getMax() {
        return maxDuration;
    }

    public long getProgress() {
        return progress;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Refreshed on every layout so computeArcX and setLastStartPointPos can convert strip
        // positions into window x.
        getLocationInWindow(windowLocation);

        if (arcProgressView != null) {
            updateArcPosition();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always forced to content plus vertical padding, whatever the parent asks;
        // the width is measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight + verticalPadding * 2, MeasureSpec.EXACTLY));
    }

    public void setArcProgressView(ArcProgressView arcProgressView) {
        this.arcProgressView = arcProgressView;
        updateArcPosition();
    }

    private BreakPointView beatPointView;
    private BreakPointView breakPointView;

    public void setBeatPoint(List<Integer> beatPoint) {
        beatPointView.setBreakPoints(beatPoint);
        beatPointView.invalidate();
    }

    public void setBeatPointBackground(Drawable background) {
        beatPointView.setBackground(background);
    }

    public void setBeatPointIndicatorDrawable(Drawable indicatorDrawable) {
        beatPointView.setIndicatorDrawable(indicatorDrawable);
    }

    public void setBeatPointVisibility(int visibility) {
        beatPointView.setVisibility(visibility);
    }

    /**
     * 打点位置
     */
    public void setBreakPoint(List<Integer> breakPoint) {
        breakPointView.setBreakPoints(breakPoint);
        breakPointView.invalidate();
    }

    public void setBreakPointIndicatorDrawable(Drawable indicatorDrawable) {
        breakPointView.setIndicatorDrawable(indicatorDrawable);
    }

    public void setCanTouchSeekBar(boolean touchable) {
        this.touchable = touchable;
    }

    public void setFrameSeekBarListener(TouchUpListener listener) {
        this.touchUpListener = listener;
    }

    public void setLastStartPointPos(long startTime) {
        if (lastStartPointView == null) {
            return;
        }
        // Same mapping as touches: maxDuration 10000, frameWidth 1000 and startTime 2500 give
        // startX 250. The view is then centred there in window x and left hidden until
        // showLastStartPointView.
        float x = startTime / (float) maxDuration;
        int startX = (int) (frameWidth * x);
        // The tag holds the time as a boxed Long; the click listener and setLastStartPointView
        // read it to tell whether a start point exists.
        lastStartPointView.setTag(R.id.seekbar_start_pos_time, startTime);
        lastStartPointView.setX(startX - (lastStartPointView.getWidth() / 2) + horizontalPadding + windowLocation[0]);
        MLog.info("VideoFrameSeekBar", "putBitmapMask : " + getProgress()
                + " CurX: " + lastStartPointView.getX() + " StartX: " + startX + "  Last Start Time: " + startTime);
        lastStartPointView.setVisibility(GONE);
    }

    public void setLastStartPointView(@NonNull View v) {
        lastStartPointView = v;
        if (lastStartPointView.getTag(R.id.seekbar_start_pos_time) != null) {
            lastStartPointView.setVisibility(VISIBLE);
        }

        lastStartPointView.setOnClickListener(view -> {
            // The tip toast shows only on the first click ever, tracked by a persisted preference
            // flag.
            if (!CommonPref.instance().getBoolean("KEY_HAD_SHOWN_LAST_START_POS_TIPS", false)) {
                CommonPref.instance().putBoolean("KEY_HAD_SHOWN_LAST_START_POS_TIPS", true);

                ToastUtils.showResToast(R.string.click_last_effect_tips);
            }

            Object startPointTime = lastStartPointView.getTag(R.id.seekbar_start_pos_time);

            if (startPointTime != null) {
                // Unboxes the Long from setLastStartPointPos; passing true reports the jump to the
                // listener as user-initiated.
                long startPoint = (long) startPointTime;
                MLog.info("VideoFrameSeekBar", "Click Mark Point : " + getProgress() + " CurX: " + view.getX() + "LastStart : " + startPoint);
                setProgressInternal(startPoint, true);
            }
        });
        MLog.info("VideoFrameSeekBar", "Show Last StartPointView: " + (lastStartPointView.getVisibility() == View.VISIBLE));
    }

    public interface TouchUpListener {
        void onTouchUp();
    }


    public void setMax(long max) {
        this.maxDuration = max;
        breakPointView.setDuration((int) max);
        beatPointView.setDuration((int) max);
    }

    public void setOnSeekBarChangeListener(ProgressListener2 listener) {
        this.progressListener = listener;
    }

    public void setProgress(long p) {
        setProgressInternal(p, false);
    }

    private void init() {
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        frameWidth = getViewWidth() - horizontalPadding * 2;
        contentHeight = frameWidth / 13 + thumbPadding * 2;
        thumbHeight = frameWidth / 13 + thumbOffset * 2;
        View root = FrameLayout.inflate(getContext(), R.layout.layout_frame_seek_bar, this);
        frameView = root.findViewById(R.id.canvas);
        maskView = root.findViewById(R.id.mask);
        breakPointView = root.findViewById(R.id.breakpoint);
        beatPointView = root.findViewById(R.id.beatpoint);
        thumbView = root.findViewById(R.id.thumb);
        setThumbLayoutParams(dpToPx(3));

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are still consumed while the bar is not touchable, so they do not reach
                // views below.
                if (!isTouchable()) {
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    float touchX = event.getX();
                    MLog.info("VideoFrameSeekBar", "x:" + touchX);
                    if (touchX < horizontalPadding) {
                        touchX = horizontalPadding;
                    }
                    // Clamping maps touches outside the strip to its first or last position;
                    // touchX then runs from horizontalPadding to frameWidth + horizontalPadding.
                    if (touchX > getViewWidth() - horizontalPadding) {
                        touchX = getViewWidth() - horizontalPadding;
                    }
                    // Example: frameWidth 1000, horizontalPadding 30, maxDuration 60000 and touchX
                    // 530 give p = 500 / 1000 * 60000 = 30000.
                    long p = (long) ((touchX - horizontalPadding) / frameWidth * maxDuration);
                    p = Math.max(0, p);
                    p = Math.min(maxDuration, p);
                    setProgressInternal(p, true);

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setThumbTouch(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setThumbTouch(false);

                    if (touchUpListener != null) {
                        touchUpListener.onTouchUp();
                    }
                }

                // Returning true claims the whole gesture, so MOVE and UP events keep arriving.
                return true;
            }
        });
    }

    public void hideArcProgress() {
        arcShown = false;
        arcProgressView.setVisibility(GONE);
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void showLastStartPointView() {
        if (this.lastStartPointView != null) {
            this.lastStartPointView.setVisibility(VISIBLE);
        }
    }

    private float computeArcX(float thumbViewX) {
        // Centres the arc over the thumb, then shifts it by the padding and the bar's window x.
        return thumbViewX + (thumbView.getWidth() / 2) - (arcProgressView.getWidth() / 2) + horizontalPadding + windowLocation[0];
    }

    public void showArcProgress(long max) {
        arcShown = true;
        arcProgressView.setMax(max);
        // The arc shows progress relative to this base: showing it at 4000 and dragging to 6500
        // makes it read 2500.
        arcBaseProgress = progress;
    }

    public void setFrameFiles(List<String> frameFiles) {
        frameView.setFrameFiles(frameFiles);
    }

    public void addColorMask(int key, long startTime, int duration, int color, int blendType) {
        // Both times are scaled by frameWidth / maxDuration and used as strip positions:
        // maxDuration 10000, frameWidth 650, startTime 2000 and duration 5000 give startX 130 and
        // endX 325.
        float x1 = startTime / (float) maxDuration;
        float x2 = duration / (float) maxDuration;
        int startX = (int) (frameWidth * x1);
        int endX = (int) (frameWidth * x2);


        maskView.addColorMask(key, startX, endX, color, blendType);
    }

    /**
     * 同样时间添加多个，用key区分
     */
    public void addBitmapMask(final int key, long startTime, int duration, String url, final int blendType) {

        float x1 = startTime / (float) maxDuration;
        float x2 = duration / (float) maxDuration;
        final int startX = (int) (frameWidth * x1);
        final int endX = (int) (frameWidth * x2);

        // The bitmap is requested at the strip height as its width and a 9:16 height: w 54 gives
        // (int) (54 / 9f * 16) = 96.
        int w = frameWidth / 13;
        int h = (int) (w / 9f * 16);

        // Loading is asynchronous: the mask appears only once the bitmap is ready, and a failed
        // load adds nothing.
        ImageLoader2.loadBitmapSized(getContext(), url, w, h, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                maskView.addBitmapMask(key, startX, endX, resource, blendType);
                // Returning false lets Glide go on delivering the result to its target as usual.
                return false;
            }
        });
    }

    public void clearLastStartPoint() {
        if (lastStartPointView == null) {
            return;
        }
        lastStartPointView.setVisibility(GONE);
        // With the tag cleared, setLastStartPointView leaves the view hidden and clicks do not
        // seek.
        lastStartPointView.setTag(R.id.seekbar_start_pos_time, null);
        MLog.info("VideoFrameSeekBar", "Clean Last Start Point! ");
    }

    public void setMaskVisible(int key, boolean visible) {
        maskView.setMaskVisible(key, visible);
    }

    public void removeMask(int key) {
        maskView.removeMask(key);
    }

    private int dpToPx(float dp) {
        return DisplayUtils.getInstance().dpToPx(dp);
    }

    private void setProgressInternal(long p, boolean touch) {
        // Equal progress returns early, so the thumb, arc and listener are left alone and a
        // repeated value is reported once.
        if (p == progress) {
            return;
        }
        progress = p;

        float x = p / (float) maxDuration;
        // Centres the thumb on the time's share of the strip: frameWidth 1000, a quarter of
        // maxDuration and a 10 px thumb give round(250 - 5) = 245. The result is then clamped
        // between 0 and frameWidth minus 2 dp.
        int thumbViewX = Math.round(frameWidth * x - thumbView.getMeasuredWidth() / 2f);
        if (thumbViewX < 0) {
            thumbViewX = 0;
        }

        if (thumbViewX > frameWidth - dpToPx(2)) {
            thumbViewX = frameWidth - dpToPx(2);
        }
        thumbView.setX(horizontalPadding + thumbViewX);

        if (arcProgressView != null && arcShown) {
            arcProgressView.setX(computeArcX(thumbViewX));
            if (arcProgressView.getVisibility() != VISIBLE) {
                // 刚显示时延迟重新布局一次
                arcProgressView.postDelayed(()-> arcProgressView.requestLayout(),100);
            }
            arcProgressView.setVisibility(VISIBLE);
            arcProgressView.setProgress(p - arcBaseProgress);
        }

        if (progressListener != null) {
            progressListener.onProgressChanged(p, touch);
        }
    }

    public interface ProgressListener2 {

        void onProgressChanged(long progress, boolean fromUser);

    }
}
