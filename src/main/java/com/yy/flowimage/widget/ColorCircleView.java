/*
 * Draws a filled circle in a settable color with an optional ring border; each setter rebuilds
 * both paints and redraws the view.
 */
package com.yy.flowimage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ColorCircleView extends View {
    private int color = Color.WHITE;
    private int borderWidth = 0;
    private int borderColor = Color.TRANSPARENT;
    private Paint fillPaint;
    private Paint borderPaint;


    public ColorCircleView(Context context) {
        super(context);
        init(context);
    }

    public ColorCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPaints();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getColor() {
        return this.color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill radius is half the height, so a view that is not square gets a circle that fits
        // its height; the centre coordinates use integer division.
        canvas.drawCircle(getWidth()/2, getHeight()/2, getHeight()/2, fillPaint);
        if (this.borderWidth > 0) {
            // The stroke is centred on the path, so pulling the radius in by half the border width
            // keeps the ring inside the view's width: width 40 with border 4 gives radius 18,
            // drawn from 16 to 20.
            canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2 - borderWidth/2.0f, borderPaint);
        }
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        initPaints();
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        initPaints();
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        initPaints();
        invalidate();
    }

    /**
     * Rebuilt from the current fields on every change.
     */
    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(this.color);
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setColor(this.borderColor);
    }
}
