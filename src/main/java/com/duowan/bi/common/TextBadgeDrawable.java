/*
 * Draws a rounded red badge with white text centred in it, placed above the canvas origin so that
 * the badge's bottom edge sits bottomMargin pixels above y zero. Its size comes from measuring the
 * text once in the constructor.
 */
package com.duowan.bi.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.duowan.bi.utils.DensityUtils2;

public class TextBadgeDrawable extends Drawable {

    int padding = DensityUtils2.dpToPx(4);
    int textPadding = 10;
    int textWidth = 0;
    int badgeWidth = 0;
    int badgeHeight = 0;
    int bottomMargin = 0;

    private final Paint paint;
    private final String text;
    RectF badgeRect = new RectF();

    public TextBadgeDrawable(String text, int backgroundColor, int bottomMargin, int textSizePx) {

        this.bottomMargin = bottomMargin;
        this.text = text;
        paint = new Paint();
        paint.setTextSize(textSizePx);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        textWidth = (int) (paint.measureText(text));
        // Width is the text width plus 10 pixels on each side. Height is the font's
        // ascent-to-descent span, rounded up.
        badgeWidth = textPadding * 2 + textWidth;
        badgeHeight = (int) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
    }

    @Override
    public void draw(Canvas canvas) {

        paint.setColor(0xFFFF6464);
        // The top is lowered by padding, so the rect is badgeHeight minus padding tall. For
        // example, padding 8, height 30 and margin 0 give a top of -22 and a bottom of 0.
        this.badgeRect.set(padding, -badgeHeight - bottomMargin + padding, padding + badgeWidth, -bottomMargin);
        canvas.drawRoundRect(this.badgeRect, DensityUtils2.dpToPx(3), DensityUtils2.dpToPx(3), paint);
        // Centres the font's top-to-bottom box inside the rect, then turns that box's top into a
        // baseline by subtracting the negative top metric.
        int baseline = (int) (this.badgeRect.top + (this.badgeRect.bottom - this.badgeRect.top
                - paint.getFontMetrics().bottom + paint.getFontMetrics().top) / 2 - paint.getFontMetrics().top);
        baseline -= 2; // 调整字体居中
        paint.setColor(0xFFFEFEFE);
        canvas.drawText(text, this.badgeRect.centerX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
