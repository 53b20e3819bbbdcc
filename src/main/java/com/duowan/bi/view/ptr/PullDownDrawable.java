/*
 * Draws a pull-down animation driven only by a progress value and a scroll offset set from
 * outside. A face bitmap slides in and steps through frames as progress rises and blinks once
 * progress passes 1; a second bitmap drops in above 0.82, and a hint line is drawn under whichever
 * is lower. draw() shifts the canvas, then draws face, pants and hint in that order, because the
 * hint reads the positions the first two store. The frame bitmaps are static, so all instances
 * share one loaded set.
 */
package com.duowan.bi.view.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.utils.BitmapUtils;
import com.duowan.bi.utils.DensityUtils2;

public class PullDownDrawable extends Drawable implements Animatable {
    private final int frameWidth;
    private final int frameHeight;
    private final int textGap;
    private final int topMargin;
    private int pantsOffset;

    private float progress = 0;
    private View view;
    private Matrix matrix;
    private int screenWidth;
    private int faceY;
    private int pantsY;
    private int pantsLimit;
    private final Paint paint = new Paint();
    private final Rect textBounds;
    private int contentHeight;

    public PullDownDrawable(Context context, View view) {
        // Set first, because initSize reads the screen width through getContext.
        this.context = context;
        this.frameWidth = DensityUtils2.dpToPx(41);
        this.frameHeight = DensityUtils2.dpToPx(50);
        this.textGap = DensityUtils2.dpToPx(10);
        this.topMargin = DensityUtils2.dpToPx(20);
        this.pantsOffset = DensityUtils2.dpToPx(58);
        this.view = view;
        this.matrix = new Matrix();
        this.textBounds = new Rect();

        initPaint();
        initSize();
        loadFrames();
    }

    private Bitmap createFrameIfNull(Bitmap frame, int width, int height, int resId) {
        return frame != null ? frame : BitmapUtils.createScaledBitmapFromResource(width, height, resId);
    }

    /**
     * Shared by all instances; createFrameIfNull only decodes a frame that is still null, so later
     * instances reuse the first set.
     */
    private static Bitmap frame0, frame1, frame2, frame3, frame4, frame5, frame6, frame7, frame8, frame9, frame10, framePants;

    private Bitmap currentFrame;

    private void drawFace(Canvas canvas) {
        matrix.reset();

        // The face moves down with progress and stops at topMargin once progress reaches 1. For
        // example, progress 0.5 gives 20dp − 0.5 × 50dp = −5dp, so the face is still partly above
        // the content top.
        int y = (int) (topMargin + (progress - 1) * frameHeight);
        if (y > topMargin) {
            y = topMargin;
        }
        // Stored for drawHint, which runs later in the same draw.
        faceY = y;

        matrix.postTranslate(((screenWidth - frameWidth) / 2), y);
        canvas.drawBitmap(selectFrame(), matrix, null);
    }

    /**
     * Progress bands map to frames 0 to 9, and anything past 1 switches to the blink between
     * frames 9 and 10. Each branch records its frame in currentFrame, so the blink starts from the
     * last frame shown.
     */
    private Bitmap selectFrame() {
        if (progress > 1) {
            return pickBlinkFrame();
        }
        if (progress > 0.96) {
            return (currentFrame = frame9);
        }
        if (progress > 0.89) {
            return (currentFrame = frame8);
        }
        if (progress > 0.82) {
            return (currentFrame = frame7);
        }
        if (progress > 0.75) {
            return (currentFrame = frame6);
        }
        if (progress > 0.7) {
            return (currentFrame = frame5);
        }
        if (progress > 0.65) {
            return (currentFrame = frame4);
        }
        if (progress > 0.6) {
            return (currentFrame = frame3);
        }
        if (progress > 0.55) {
            return (currentFrame = frame2);
        }
        if (progress > 0.5) {
            return (currentFrame = frame1);
        }
        return (currentFrame = frame0);
    }

    private Bitmap pickBlinkFrame() {
        if (progress > 1) {
            // Toggles between frames 9 and 10 whenever the whole hundredths of progress beyond 1
            // divide by 3, once on every draw at such a value. Any other currentFrame is left as
            // it is.
            if ((int) ((progress - 1) * 100) % 3 == 0) {
                if (currentFrame != null) {
                    if (currentFrame == frame10) {
                        currentFrame = frame9;
                    } else if (currentFrame == frame9) {
                        currentFrame = frame10;
                    }
                }
            }
        }
        // Reached when no frame has been picked yet, for example when the first draw already has
        // progress above 1.
        if (currentFrame == null) {
            currentFrame = frame10;
        }
        return currentFrame;
    }

    private void loadFrames() {
        // Every frame, the pants included, is scaled to the face's frameWidth by frameHeight.
        frame0 = createFrameIfNull(frame0, frameWidth, frameHeight, R.drawable.bi_pull_down_0);
        frame1 = createFrameIfNull(frame1, frameWidth, frameHeight, R.drawable.bi_pull_down_1);
        frame2 = createFrameIfNull(frame2, frameWidth, frameHeight, R.drawable.bi_pull_down_2);
        frame3 = createFrameIfNull(frame3, frameWidth, frameHeight, R.drawable.bi_pull_down_3);
        frame4 = createFrameIfNull(frame4, frameWidth, frameHeight, R.drawable.bi_pull_down_4);
        frame5 = createFrameIfNull(frame5, frameWidth, frameHeight, R.drawable.bi_pull_down_5);
        frame6 = createFrameIfNull(frame6, frameWidth, frameHeight, R.drawable.bi_pull_down_6);
        frame7 = createFrameIfNull(frame7, frameWidth, frameHeight, R.drawable.bi_pull_down_7);
        frame8 = createFrameIfNull(frame8, frameWidth, frameHeight, R.drawable.bi_pull_down_8);
        frame9 = createFrameIfNull(frame9, frameWidth, frameHeight, R.drawable.bi_pull_down_9);
        frame10 = createFrameIfNull(frame10, frameWidth, frameHeight, R.drawable.bi_pull_down_10);
        framePants = createFrameIfNull(framePants, frameWidth, frameHeight, R.drawable.bi_pull_down_pants);
    }

    private Context context;

    private Context getContext() {
        return context;
    }

    /**
     * These thresholds match drawPants, so the first text appears together with the pants above
     * 0.82.
     */
    private String getHintText() {
        if (progress > 0.82f) {
            return "抓流氓啊~";
        } else if (progress > 0.65) {
            return "再拉就脱给你看";
        } else {
            return "别拉了，裤子要掉了";
        }
    }

    private void initSize() {
        contentHeight = DensityUtils2.dpToPx(110);
        // 110dp / 2.5 = 44dp, the lowest top the pants may reach.
        pantsLimit = (int) (contentHeight / 2.5d);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        scrollOffset = 0;
    }

    private void drawHint(Canvas canvas) {
        matrix.reset();
        // The baseline sits textGap below the pants when they are shown, otherwise below the face,
        // using the y values stored earlier in this draw.
        int outerTop = (progress > 0.82f ? pantsY : faceY) + frameHeight + textGap;
        String hintText = getHintText();
        paint.getTextBounds(hintText, 0, hintText.length(), textBounds);
        canvas.drawText(hintText, ((screenWidth - textBounds.width()) / 2), outerTop, paint);
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(DensityUtils2.dpToPx(10));
    }

    float pantsScale = 0.8f;

    private void drawPants(Canvas canvas) {
        if (progress > 0.82f) {
            matrix.reset();
            // The pants fall as progress grows. At 0.9 this gives 0.9 × 110dp × 0.8 − 58dp ≈ 21dp;
            // at 1.2 it gives about 48dp, which is capped at pantsLimit (44dp).
            int y = (int) (progress * contentHeight * pantsScale - pantsOffset);
            if (y > pantsLimit) {
                y = pantsLimit;
            }

            pantsY = y;

            matrix.postTranslate(((screenWidth - frameWidth) / 2), y);
            canvas.drawBitmap(framePants, matrix, null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        // With offset 0 everything is drawn contentHeight lower; an offset equal to contentHeight
        // removes the shift.
        int y = contentHeight - scrollOffset;
        canvas.translate(0, y);
        drawFace(canvas);
        drawPants(canvas);
        drawHint(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Progress drops to 0 without a redraw. setProgress never invalidates, so new progress
        // shows only on the next draw, for example one requested by setScrollOffset.
        view.clearAnimation();
        resetProgress();
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    public void resetProgress() {
        setProgress(0);
    }

    /**
     * Alpha and color filters are ignored; the paint and bitmaps draw unchanged.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    private int scrollOffset;

    /**
     * The only setter here that requests a redraw.
     */
    public void setScrollOffset(int offset) {
        scrollOffset = offset;
        invalidateSelf();
    }
}
