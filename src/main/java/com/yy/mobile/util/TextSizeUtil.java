package com.yy.mobile.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * @ClassName: TextSizeUtil
 * @PackageName: com.yy.mobile.util
 * 文字宽高工具类
 */

public class TextSizeUtil {
    /**
     * 获取文字的宽度
     *
     * @param text     文本
     * @param textSize 文字大小 px
     * @return 文字的宽度
     */
    public static float getTextWidth(String text, int textSize) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        // Truncates toward zero before widening back to float, so a measured 12.7 px is returned
        // as 12.0.
        int textWidth = (int) textPaint.measureText(text);
        return textWidth;
    }

    /**
     * 获取文字的高度
     *
     * @param text     文本
     * @param textSize 文字大小 px
     * @return 文字的高度
     */
    public static float getTextHeight(String text, int textSize) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Uses top and bottom rather than ascent and descent, so the result covers the font's full
        // extent and does not depend on which characters the text holds.
        return fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * 获取文字的边界矩形
     *
     * @param text     文本
     * @param textSize 文字大小 px
     * @return 文字的边界矩形
     */
    public static Rect getTextRect(String text, int textSize) {
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(textSize);
        // Unlike the other two methods there is no empty check, so a null text throws here; an
        // empty text gives an empty rect.
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

}
