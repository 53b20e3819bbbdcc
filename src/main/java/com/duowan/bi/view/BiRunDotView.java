/*
 * Draws a three-dot loading indicator whose highlighted dot steps from left to centre to right and
 * back every 250 ms. A self-reposting runnable advances the shared activeIndex and asks for a
 * redraw, and onDraw reads that index to colour each dot. Attaching to a window or becoming
 * visible starts the loop, and detaching or hiding stops it. Every start removes any pending tick
 * first, so only one loop runs at a time.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BiRunDotView extends View {
    private float dotRadius;
    private int inactiveColor;
    private int activeColor;
    /**
     * Highlighted dot position, kept in 0..2 by the tick runnable, which wraps it back to 0 after
     * 2.
     */
    private int activeIndex = 0;
    // 圆点绘图
    private Paint paint;

    public BiRunDotView(Context context) {
        this(context, null);
    }

    public BiRunDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiRunDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Radius is 3dp. It is also the inset of the outer dots, so they touch the left and right
        // edges without being clipped.
        dotRadius = DpUtils.dpToPx(context,3f);
        activeColor = 0xffffe000;
        // ARGB values. The inactive colour is white with alpha 0x4d (77 of 255), so dimmed dots
        // stay faintly visible.
        inactiveColor = 0x4dffffff;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(tickRunnable);
        post(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cy = getHeight() / 2;
        // Example: width 60px and radius 9px put the three centres at x = 9, 30 and 51, all on the
        // vertical midline.
        int dotX = (int) dotRadius;
        paint.setColor(activeIndex == 0 ? activeColor : inactiveColor);
        canvas.drawCircle(dotX, cy, dotRadius, paint);

        paint.setColor(activeIndex == 1 ? activeColor : inactiveColor);
        dotX = getWidth() / 2;
        canvas.drawCircle(dotX, cy, dotRadius, paint);

        paint.setColor(activeIndex == 2 ? activeColor : inactiveColor);
        dotX = (int) (getWidth() - dotRadius);
        canvas.drawCircle(dotX, cy, dotRadius, paint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Clearing before reposting stops repeated visibility events from stacking several loops,
        // which would make the dots advance faster than every 250 ms.
        removeCallbacks(tickRunnable);
        if (visibility == View.VISIBLE) {
            post(tickRunnable);
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        removeCallbacks(tickRunnable);
        if (visibility == View.VISIBLE) {
            post(tickRunnable);
        }
        super.setVisibility(visibility);
    }

    /**
     * invalidate only schedules onDraw, so the frame drawn already shows the incremented index.
     * The sequence is 0→1→2→0, and the loop ends once the view is no longer VISIBLE.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            activeIndex++;
            if (activeIndex >= 3) {
                activeIndex = 0;
            }
            if (getVisibility() == View.VISIBLE) {
                postDelayed(tickRunnable, 250);
            }
        }
    };
}
