/*
 * A ProgressBar that paints a text label over itself, right-aligned 20 pixels from the right edge
 * and vertically centered, with color and size kept on a private Paint.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
    private String text = "";

    private Paint mPaint;
    Rect rect = new Rect();

    public TextProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.getTextBounds(text, 0, text.length(), rect);
        int x = getWidth() - rect.width() - 20;

        // Text bounds are measured from the baseline, so centerY is usually negative; example:
        // height 40 with bounds top -12, bottom 0 gives centerY -6 and a baseline at 26, which
        // centers the glyphs.
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(text, x, y, mPaint);

    }

    /**
     * text must not be null, since onDraw reads its length; nothing here invalidates the view, so
     * the new label appears on the next redraw.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color){
        mPaint.setColor(color);
    }

    public void setTextSize(int textSize){
        mPaint.setTextSize(textSize);
    }
}
