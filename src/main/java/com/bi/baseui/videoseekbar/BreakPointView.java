/*
 * Draws an indicator drawable at each point's share of a duration across the view's width, without
 * handling touches. Callers set the duration, the drawable and the point list. Nothing is drawn
 * until the duration is nonzero and a drawable is set. The height follows the drawable unless the
 * parent fixes it.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 按时长比例绘制打点标记，不做交互
 */
public class BreakPointView extends View {
    private int duration;
    private List<Integer> breakPoints = new ArrayList<>();

    private Drawable indicatorDrawable;

    public BreakPointView(Context context) {
        super(context);
        init();
    }

    public BreakPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BreakPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The zero check also keeps the p / duration division below from running with a zero
        // divisor.
        if (duration == 0 || indicatorDrawable == null) {
            return;
        }

        for (Integer p : breakPoints) {
            // pass invalid point
            if (p > duration) {
                continue;
            }

            final int w = getMeasuredWidth();
            final int top = (getMeasuredHeight() - indicatorDrawable.getIntrinsicHeight()) / 2;
            // Centres the drawable on the point's share of the width: width 600, duration 10000,
            // point 2500 and a 12 px wide drawable give round(150 - 6) = 144.
            final int x = Math.round(w * (p / (float) duration) - indicatorDrawable.getIntrinsicWidth() / 2f);

            canvas.save();
            canvas.translate(x, top);
            indicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (indicatorDrawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int h = indicatorDrawable.getIntrinsicHeight();
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        final int size = MeasureSpec.getSize(heightMeasureSpec);
        // Under AT_MOST or UNSPECIFIED the height is the drawable's intrinsic height and is not
        // limited by the spec size; only EXACTLY takes the parent's size.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            h = indicatorDrawable.getIntrinsicHeight();
        } else if (mode == MeasureSpec.EXACTLY) {
            h = size;
        }

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    public void setBreakPoints(List<Integer> points) {
        // The points are copied into this view's own list, and no redraw is requested, so the
        // caller invalidates afterwards.
        breakPoints.clear();
        breakPoints.addAll(points);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
        this.indicatorDrawable.setBounds(0, 0, this.indicatorDrawable.getIntrinsicWidth(), this.indicatorDrawable.getIntrinsicHeight());
    }
}
