/*
 * Draws a horizontal progress bar with the percentage text sitting at the current progress point.
 * The text splits the line into a reached part before it and an unreached part after it. The
 * constructor sets density-scaled defaults, and applyAttributes then overrides them from XML and
 * gives the paint its text size. onMeasure sets barWidth, which onDraw needs, so drawing relies on
 * a measure pass having run first. One shared Paint is reconfigured for each line and for the text
 * on every draw.
 */
package com.bi.baseui.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.bi.baseui.R;

public class HorizontalProgressbarWithProgress extends ProgressBar {
    protected int textSize;
    protected int textColor;

    protected int unreachColor;
    protected int unreachHeight;

    protected int reachColor;
    protected int reachHeight;

    protected int textOffset;

    protected Paint paint;

    /**
     * Drawable length in pixels, the measured width minus left and right padding; it is set only
     * in onMeasure and stays 0 until the view is measured.
     */
    protected int barWidth;


    public HorizontalProgressbarWithProgress(Context context) {
        this(context, null, 0);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 将dp转化为px，用于控制不同分辨率上尺寸一致
        textSize = spToPx(10);
        textColor = 0xFFFC00D1;
        unreachColor = 0xFFD3D6DA;
        unreachHeight = dpToPx(2);
        reachColor = 0xFFFC00D1;
        reachHeight = dpToPx(2);
        textOffset = dpToPx(10);
        paint = new Paint();
        applyAttributes(attrs);
    }

    /**
     * Each lookup passes the current field as its fallback, so an attribute absent from XML keeps
     * the constructor default; dimensions come back in pixels and are truncated to int.
     */
    private void applyAttributes(AttributeSet attrs) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressbarWithProgress);
        // 获取自定义属性。
        textSize = (int) ta.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_size, textSize);
        textColor = ta.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_text_color, textColor);
        unreachColor = ta.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_color, unreachColor);
        unreachHeight = (int) ta.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_height, unreachHeight);
        reachColor = ta.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_reach_color, reachColor);
        reachHeight = (int) ta.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_reach_height, reachHeight);
        textOffset = (int) ta.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_offset, textOffset);
        ta.recycle();
        // measureText in onDraw and the font metrics in measureHeight both depend on this size
        // having been set.
        paint.setTextSize(textSize);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // Saving lets restore undo the move to the left padding edge and vertical center; every
        // bar is then drawn along y = 0, so the lines sit centered in the view.
        canvas.save();
        // 移动画布到(getPaddingleft, getHeight / 2)
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        // 文字是否已到达末端（此时不绘制未到达部分），默认是false
        boolean noNeedBg = false;
        // 计算当前进度百分比
        float radio = getProgress() * 1.0f / getMax();
        // 已达到进度的长度
        float progressPosX;
        // 需要绘制的字体内容
        String text = getProgress() + "%";
        // 计算字体的宽度
        int textWidth = (int) paint.measureText(text);
        // 对进度到达的长度进行计算
        progressPosX = barWidth * radio;

        // Keeps the text inside the bar: with barWidth 300 and text 30px wide, 95% gives 285 + 30
        // > 300, so the text starts at 270 and the unreached part is skipped.
        if (progressPosX + textWidth > barWidth) {
            progressPosX = barWidth - textWidth;
            noNeedBg = true;
        }
        // 画reachbar
        float endX = progressPosX - textOffset/2;
        // With a 20px textOffset the reached line stops 10px before the text; near 0% endX is not
        // positive and no line is drawn.
        if (endX > 0) {
            paint.setColor(reachColor);
            paint.setStrokeWidth(reachHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }
        //draw text
        paint.setColor(this.textColor);
        int y = (int) -(paint.descent() + paint.ascent() / 2);
        canvas.drawText(text, progressPosX, y, paint);
        //draw unreach bar
        if (!noNeedBg) {
            // The unreached line starts half the offset past the text's right edge: at 50% on a
            // 300px bar with 30px text and a 20px offset, it runs from 190 to 300.
            float start = progressPosX + textOffset/2 + textWidth;
            paint.setColor(unreachColor);
            paint.setStrokeWidth(unreachHeight);
            canvas.drawLine(start, 0, barWidth, 0, paint);
        }
        canvas.restore();
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the spec size whatever its mode, so the bar takes all the width the parent
        // offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        barWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * 根据所设置的模式，测量View的高度。
     *
     * @param heightMeasureSpec 高度的MeasureSpec。
     * @return 测量完后得到的高度值。
     */
    private int measureHeight(int heightMeasureSpec) {
        int result;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // Outside EXACTLY mode the height is the padding plus the larger of the two bar
            // heights and the text height; AT_MOST then caps it at the spec size.
            int textHeightDiff = (int) (paint.descent() - paint.ascent());
            result = getPaddingTop() + getPaddingBottom()
                    + Math.max(Math.max(reachHeight, unreachHeight),
                    Math.abs(textHeightDiff));
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * dp 2 px
     */
    protected int dpToPx(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    /**
     * sp 2 px
     */
    protected int spToPx(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, getResources().getDisplayMetrics());
    }


}
