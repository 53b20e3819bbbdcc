/*
 * A SeekBar that paints a text label right-aligned with a 24dp margin and vertically centered, and
 * that turns touches into clicks instead of moving the thumb.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.yy.mobile.ui.utils.DensityUtil;

public class TextSeekBar extends SeekBar {
    private String text = "";
    private Paint mPaint;
    Rect rect = new Rect();
    int padding;

    public TextSeekBar(Context context) {
        super(context);
        initPaint();
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The 24dp margin is converted to pixels once, at construction, from the context's display
        // density.
        padding = DensityUtil.dip2px(getContext(), 24.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty text draws nothing beyond the seek bar itself.
        if (text != null && text.length() > 0 && mPaint != null) {
            mPaint.getTextBounds(text, 0, text.length(), rect);
            int x = getWidth() - rect.width() - padding;
            int y = getHeight() / 2 - rect.centerY();
            canvas.drawText(text, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // SeekBar's own touch handling is never called, so touching does not change the progress;
        // ACTION_DOWN fires the click listener, and returning true consumes every event.
        if(event.getAction() == MotionEvent.ACTION_DOWN) performClick();
        return true;
    }

    /**
     * Nothing invalidates the view here; the label changes on the next redraw.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    public void setTextSize(int textSize) {

        mPaint.setTextSize(textSize);
    }

}
