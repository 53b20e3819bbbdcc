/*
 * Drawable that shades the rectangle from (0,0) to (width,height) with translucent black and draws
 * its text in white at 52 px. The text is centred with the same font-metric arithmetic as
 * MomentNinePicCoverDraweeView. A new Paint is built on every draw call.
 */
package com.duowan.bi.biz.discovery.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

/**
 * 文字水印Drawable
 */
public class TextOverlayDrawable extends Drawable {

    /**
     * width and height are never set here, so the draw path relies on them being non-zero; text
     * starts empty, so an unset text draws nothing.
     */
    private String text = "";
    private int width;
    private int height;

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x4d000000);
        // Draws at fixed coordinates taken from the fields, not from getBounds(), so setBounds
        // does not move or resize the shade.
        canvas.drawRect(0, 0, width, height, paint);

        paint.setStrokeWidth(3.0F);
        paint.setTextSize(52);
        paint.setColor(-1);
        paint.setTextAlign(Paint.Align.LEFT);

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        //文字居中
        int baseLine = (height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        //水平居中
        int textMid = (height / 2);
        int textRWid = (rect.width() / 2);
        // x is half the height minus half the text width, so the text is centred across a square
        // area; e.g. height 200 and text 60 wide start at 70.
        canvas.drawText(text, textMid - textRWid, baseLine, paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
