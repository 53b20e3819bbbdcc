/*
 * Image view for one waveform page that tints part of its bitmap. It paints a white band over
 * [rangeStart, rangeEnd), then a progress-colored band from rangeStart to curProgress. Both use
 * SRC_ATOP in an offscreen layer, so only pixels already drawn by the bitmap change color.
 * MusicWaveLayout sets the range to the page's part of the window and advances the progress during
 * a sweep.
 */
package com.bi.musicstore.music.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MusicWaveView extends AppCompatImageView {
    private Paint progressPaint;
    private Paint backgroundPaint;

    private int progressColor = Color.parseColor("#FFFFBC00");
    private int backgroundColor = Color.WHITE;
    private int curProgress = 0;
    //限定显示播放进度的区间，去掉不属于有效可见宽度的部分，因为不止一个控件在做动画
    private int rangeStart, rangeEnd;

    /**
     * Kept so releaseBitmap can recycle what was set.
     */
    private Bitmap bitmap;

    public MusicWaveView(Context context) {
        this(context, null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        progressPaint.setColor(progressColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        backgroundPaint.setColor(backgroundColor);
    }

    public void releaseBitmap(){
        // Pages can share one default bitmap, so the isRecycled check keeps it from being recycled
        // twice. Clearing the image afterwards stops the view from drawing a recycled bitmap.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        bitmap = null;
        setImageBitmap(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // SRC_ATOP needs its own layer so the bands tint only this bitmap's pixels; restoreToCount
        // then composes the layer.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        super.onDraw(canvas);
        if (backgroundPaint != null && rangeEnd > rangeStart) {
            canvas.drawRect(rangeStart, 0, rangeEnd, getHeight(), backgroundPaint);
        }
        // Progress at or before rangeStart, including a reset 0, draws no band.
        if (progressPaint != null && curProgress > rangeStart) {
            canvas.drawRect(rangeStart, 0, curProgress, getHeight(), progressPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    public void setCurProgress(int width) {
        // Any width outside the current range resets progress to 0. Example: range 700–1080 and
        // width 500 show no progress.
        if (width < rangeStart || width > rangeEnd) {
            curProgress = 0;
        } else if (width >= 0) {
            this.curProgress = width;
        }
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
    }

    public void setProgressRange(int start, int end) {
        // updateProgress calls this on every scroll change, so unchanged ranges skip the redraw.
        if (rangeStart == start && rangeEnd == end) {
            return;
        }
        rangeStart = start;
        rangeEnd = end;
        invalidate();
    }
}
