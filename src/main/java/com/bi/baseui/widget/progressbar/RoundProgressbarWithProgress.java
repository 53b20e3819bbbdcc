/*
 * Draws progress as a ring: a full circle in the unreached color, a reached-color arc sweeping
 * clockwise from the top by the progress fraction, and the percentage text centered inside.
 * onMeasure sets strokeWidth and resizes radius to fit the measured size, and onDraw uses both
 * values.
 */
package com.bi.baseui.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundProgressbarWithProgress extends HorizontalProgressbarWithProgress {
    /**
     * Starting radius, used only for the preferred size; onMeasure overwrites it with the radius
     * that fits.
     */
    private int radius = dpToPx(9);
    private int strokeWidth;

    private RectF arcBounds;

    public RoundProgressbarWithProgress(Context context) {
        this(context, null, 0);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF(0, 0, radius * 2, radius * 2);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // 需要绘制的字体内容
        String text = getProgress() + "%";
        // 计算字体的宽度
        int textWidth = (int) paint.measureText(text);
        int textHeight = (int) ((paint.descent() + paint.ascent()) / 2);

        canvas.save();
        // 移动画布，留出内边距和半个描边宽度
        canvas.translate(getPaddingLeft() + strokeWidth / 2, getPaddingTop() + strokeWidth / 2);


        //draw unreach bar

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachColor);
        paint.setStrokeWidth(reachHeight);
        canvas.drawCircle(radius, radius, radius, paint);
        //draw reach bar
        paint.setColor(reachColor);
        paint.setStrokeWidth(reachHeight);
        arcBounds.set(0, 0, radius * 2, radius * 2);
        // The sweep is progress/max of 360 degrees starting at -90, the top; 25 of 100 gives a
        // 90-degree arc ending at the right side.
        canvas.drawArc(arcBounds, -90, getProgress() * 1.0f / getMax() * 360.0f, false, paint);
        // reset paint for text
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        // ascent is negative, so textHeight is usually negative and subtracting it moves the
        // baseline below the center, which centers the text vertically.
        canvas.drawText(text, radius - textWidth / 2, radius - textHeight, paint);

        canvas.restore();
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The ring takes the thicker of the two bar heights, and onDraw shifts the origin by half
        // of it so the stroke stays inside the view.
        strokeWidth = Math.max(reachHeight, unreachHeight);

        int expect = radius * 2 + strokeWidth + getPaddingLeft() + getPaddingRight();

        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);

        int realWidth = Math.min(width, height);

        // Example with no padding: a radius of 18px and a 4px stroke ask for 40px; in an exact 100
        // by 60 slot, realWidth is 60 and radius becomes (60 - 4) / 2 = 28.
        radius = (realWidth - getPaddingLeft() - getPaddingRight() - strokeWidth) / 2;

        setMeasuredDimension(realWidth, height);
    }
}
