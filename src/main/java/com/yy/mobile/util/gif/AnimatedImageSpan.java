/*
 * Shows an AnimatedGifDrawable inline in text as a span. A self-reposting task advances the
 * drawable by one frame and schedules the next step after that frame's delay on the drawable's
 * handler. Meanwhile draw and getSize read whichever frame is current.
 */
package com.yy.mobile.util.gif;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.yy.mobile.util.log.MLog;

public class AnimatedImageSpan extends DynamicDrawableSpan {
    private static final String TAG = "AnimatedImageSpan";

    public int position;

    private AnimatedGifDrawable mDrawable;

    /**
     * Re-posts itself each time it runs, so once started the loop keeps going until stop clears
     * the handler.
     */
    Runnable task = new Runnable() {

        @Override
        public void run() {
            if (mDrawable == null) {
                if (!MLog.isLogLevelAboveDebug())
                    MLog.debug(TAG, "mDrawable==null");
                return;
            }
            mDrawable.nextFrame();
            mDrawable.getHandler().postDelayed(this, mDrawable.getFrameDuration());
        }
    };

    public AnimatedImageSpan(AnimatedGifDrawable drawable) {
        if (drawable == null) {
            return;
        }
        mDrawable = drawable;
        // Animation begins at construction; a null drawable leaves the span empty and not running.
        start();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            return;
        }
        canvas.save();
        // Puts the frame's bottom on the line bottom: bottom 40 and a frame bottom of 30 give 10,
        // and ALIGN_BASELINE with descent 8 lifts it to 2.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        if (mDrawable == null) {
            return null;
        }
        return mDrawable.getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        Rect rect = d.getBounds();
        if (fm != null) {
            // Makes the line at least as tall as the frame above the baseline; bounds of 48x32
            // give ascent -32 and a width of 48.
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    public void start() {
        // Removing the task first keeps a second start from running two loops at double speed.
        mDrawable.getHandler().removeCallbacks(task);
        mDrawable.getHandler().post(task);
    }

    public void stop() {
        if (mDrawable != null) {
            mDrawable.stop();
        }
    }
}
