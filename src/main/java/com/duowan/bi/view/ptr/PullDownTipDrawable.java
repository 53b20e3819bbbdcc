/*
 * Draws a pull-down tip image that grows and changes with a progress value, placed by a scroll
 * offset set from outside, plus an arrow once progress reaches 1.2. Five images and the arrow are
 * decoded and pre-scaled once in the constructor. draw() shifts the canvas by bitmapSize minus the
 * offset minus 15dp, and drawTip then picks, scales and places the image.
 */
package com.duowan.bi.view.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils2;

public class PullDownTipDrawable extends Drawable implements Animatable {
    private float progress = 0;
    private Context context;
    private Bitmap arrowBitmap;

    private Matrix matrix;

    private int screenWidth;
    private int bitmapSize;
    private Bitmap bitmapOne;
    private Bitmap bitmapTwo;
    private Bitmap bitmapThree;
    private Bitmap bitmapFour;
    private Bitmap bitmapFive;

    public PullDownTipDrawable(Context context, View view) {
        this.context = context;
        matrix = new Matrix();
        // Must be set before loadBitmaps, which scales every image to this 125dp square.
        bitmapSize = DensityUtils2.dpToPx(125);
        loadBitmaps();
        initScreenWidth();
    }

    private void drawTip(Canvas canvas) {
        // The scale stays 0.45 below progress 0.55, then grows by (progress − 0.55) / 1.7 and is
        // capped at 1. For example, progress 1.2 gives 0.45 + 0.65 / 1.7 ≈ 0.83, and the cap is
        // reached near 1.49.
        float del = 0.45f;
        Matrix matrix = this.matrix;
        matrix.reset();
        float end = 1.7f;
        if (progress > end) {
            del = 1;
        } else if (!(progress < 0.55f)) {
            del = 1f * (progress - 0.55f) / end;
            del = 0.45f + del;
        }

        if (del > 1) {
            del = 1;
        }


        // The pivot is the image's top centre, so scaling keeps it horizontally centred and
        // anchored at its top.
        matrix.postScale(del, del, bitmapSize / 2, 0);
        // The ternary reduces to max(0, scrollOffset − del × bitmapSize). The image stays at the
        // shifted origin until the offset exceeds its scaled height, then moves down with the
        // offset.
        matrix.postTranslate((float) (screenWidth / 2 - bitmapSize / 2), scrollOffset + (1 - del) * bitmapSize > bitmapSize ? scrollOffset + (1 - del) * bitmapSize - bitmapSize : 0);
        canvas.drawBitmap(currentBitmap(), matrix, null);

        if (progress >= 1.2) {
            matrix.reset();
            // The arrow's left edge sits 20dp inside the full-size image's right edge, half an
            // image height above the offset.
            matrix.postTranslate(screenWidth / 2 + bitmapSize / 2 - DensityUtils2.dpToPx(20), scrollOffset - bitmapSize / 2);
            canvas.drawBitmap(arrowBitmap, matrix, null);
        }
    }

    private void loadBitmaps() {
        bitmapOne = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_one);
        bitmapOne = Bitmap.createScaledBitmap(bitmapOne, bitmapSize, bitmapSize, true);
        bitmapTwo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_two);
        bitmapTwo = Bitmap.createScaledBitmap(bitmapTwo, bitmapSize, bitmapSize, true);
        bitmapThree = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_three);
        bitmapThree = Bitmap.createScaledBitmap(bitmapThree, bitmapSize, bitmapSize, true);
        bitmapFour = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_four);
        bitmapFour = Bitmap.createScaledBitmap(bitmapFour, bitmapSize, bitmapSize, true);
        bitmapFive = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_five);
        bitmapFive = Bitmap.createScaledBitmap(bitmapFive, bitmapSize, bitmapSize, true);

        arrowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_up);
        arrowBitmap = Bitmap.createScaledBitmap(arrowBitmap, DensityUtils2.dpToPx(70), DensityUtils2.dpToPx(26), true);
    }

    private Context getContext() {
        return context;
    }

    private void initScreenWidth() {
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    }

    private Bitmap currentBitmap() {
        // Uses the same 1.2 threshold as the arrow, so the last image and the arrow appear
        // together.
        if (progress >= 1.2) {
            return bitmapFive;
        } else if (progress > 1) {
            return bitmapFour;
        } else if (progress > 0.8) {
            return bitmapThree;
        } else if (progress > 0.6) {
            return bitmapTwo;
        } else {
            return bitmapOne;
        }
    }

    /**
     * Does not invalidate; the change shows on the next draw.
     */
    public void resetProgress() {
        progress = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Canvas canvas1 = canvas;
        int saveCount = canvas.save();
        int y = bitmapSize - scrollOffset - DensityUtils2.dpToPx(15);
        canvas.translate(0, y);
        drawTip(canvas1);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        resetProgress();
    }

    @Override
    public boolean isRunning() {
        return false;
    }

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

    private int scrollOffset;

    public int getBitmapSize() {
        return bitmapSize;
    }

    public void setScrollOffset(int offset) {
        scrollOffset = offset;
        invalidateSelf();
    }
}
