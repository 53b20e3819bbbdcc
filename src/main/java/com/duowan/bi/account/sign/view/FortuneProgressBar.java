/*
 * Draws a circular progress indicator: a filled disc, a stroked arc running clockwise from the top
 * for progress out of maxProgress, and the progress number centred in bold. Style comes from XML
 * attributes or updateStyle, which also computes the text baseline shift; setProg changes only the
 * value and redraws.
 */
package com.duowan.bi.account.sign.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils2;

public class FortuneProgressBar extends View {
    private int backgroundColor = 0xffffffff;
    private int progressColor = 0xffffffff;
    private int textColor = 0xff000000;
    private int maxProgress = 100;
    private float textSize = 40;
    private int progress = 0;
    private int textBaseline = 0;
    private Paint paint;

    /**
     * Half of a 3 dp stroke; insetting the circle bounds by this amount keeps the whole stroke
     * inside the view.
     */
    private final int strokeHalfWidth;

    private RectF progressRect;
    private RectF backgroundRect;

    public FortuneProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        strokeHalfWidth = DensityUtils2.dpToPx(3, getResources().getDisplayMetrics()) / 2;
        // Attributes are read by index: 0 background colour, 1 max progress, 2 progress colour, 3
        // text colour, 4 text size.
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FortuneProgressBarAttr);
            backgroundColor = a.getColor(0, backgroundColor);
            progressColor = a.getColor(2, progressColor);
            textColor = a.getColor(3, textColor);
            textSize = a.getDimension(4, textSize);
            maxProgress = a.getInt(1, maxProgress);
            updateStyle(backgroundColor, progressColor, textColor, textSize, maxProgress, progress);
            a.recycle();
        }
    }

    /**
     * Unlike setProg, this does not request a redraw itself.
     */
    public void updateStyle(int backgroundColor,int progressColor,int textColor, float textSize,int maxProgress, int progress) {
        this.backgroundColor = backgroundColor;
        this.progressColor = progressColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.progress = progress;
        this.maxProgress = maxProgress;
        paint.setTextSize(this.textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Same centring shift as the calendar card uses: half the font height minus the descent.
        textBaseline = (int)((metrics.bottom - metrics.top) / 2 - metrics.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int cx = width / 2;
        int cy = height / 2;
        //background
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        if (null == backgroundRect) {
            //get center circle
            backgroundRect = new RectF(strokeHalfWidth, strokeHalfWidth,
                    width - strokeHalfWidth, height - strokeHalfWidth);
        }
        // A full 360-degree sweep with useCenter set draws a solid disc.
        canvas.drawArc(backgroundRect, 0, 360, true, paint);
        //progress
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeHalfWidth * 2);
        paint.setColor(progressColor);
        if (null == progressRect) {
            progressRect = new RectF(strokeHalfWidth, strokeHalfWidth,
                    width - strokeHalfWidth, height - strokeHalfWidth);
        }
        // The multiplication and division are done in int before widening to float, so partial
        // degrees are dropped. For example, progress 33 of 100 gives 11880 / 100 = 118 degrees.
        float innerProgress = progress * 360 / maxProgress;
        // A start angle of -90 begins the arc at the top, and a positive sweep runs clockwise.
        canvas.drawArc(progressRect, -90, innerProgress, false, paint);
        //text
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        String progressText = String.valueOf(progress);
        // Shows the raw progress value, not a percentage of maxProgress.
        canvas.drawText(progressText, cx, cy + textBaseline, paint);
    }

    /**
     * Only the value changes; colours, text size and maxProgress stay as set by updateStyle.
     */
    public void setProg(int prog) {
        this.progress = prog;
        postInvalidate();
    }
}
