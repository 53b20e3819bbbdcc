/*
 * Chooses a text size in pixels for drawing a name inside a rectangle given by its corner
 * coordinates. A box at least as wide as it is tall uses a horizontal search that adds rows; any
 * other box uses a vertical search that groups characters into columns. Both searches start at
 * 60dp, measure the text with a TextPaint, and lower the size by 4 until the layout fits. When a
 * layout fits, the size returned is one step below the fitting size, with a small floor if that
 * step would reach zero or less.
 */
package com.duowan.bi.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.duowan.bi.entity.TextPositionBean;

public class TextSizeUtils {

    public static int getTextSize(String deviceName,TextPositionBean textPosition){
        // An empty or null name returns 0, which also keeps the per-character divisions below from
        // dividing by zero.
        if( !TextUtils.isEmpty(deviceName) ) {
            DisplayMetrics metrics = AppUtils.getApplication().getResources().getDisplayMetrics();
            return fitTextSize(deviceName,textPosition,(int)((metrics.density * 60.0f)));
        }
        return 0;
    }

    /**
     * 文字放入框中自适应宽度(竖向)
     * <p>
     * Halves the characters per column until the text fits the box height, and shrinks
     * the size in steps of 4 until the columns also fit the box width.
     */
    private static int findFittingTextSizeTall(String name, int totalWidth, int totalHeight, int startSize) {
        int textSize = startSize;
        int contentHeight = totalHeight;

        Rect textInfo = new Rect();
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.getTextBounds(name, 0, name.length(), textInfo);
        // Heights get 20% extra as line spacing, and width here is the per-character average
        // because each column is one character wide.
        int textTotalHeight = (int) (textInfo.height() * 1.2F);
        int textTotalWidth = textInfo.width() / name.length();

        while (textSize > 0) {
            int estimateHeight;
            boolean fits;
            int textRows = 1;
            int word_count = name.length();
            estimateHeight = textTotalHeight * word_count;
            while (true) {
                // Both tests compare the box height with one column's height. Example: six
                // characters 24 px tall need 144 px, so an 80 px box halves to 3 per column in 2
                // columns, and 72 px fits.
                if (contentHeight >= (estimateHeight / textRows) && contentHeight >= word_count * textTotalHeight) {
                    fits = true;
                    break;
                }
                word_count = (int) Math.ceil(word_count / 2.0F);
                // Once a column would hold a single character, the size is judged too large and
                // the outer loop shrinks it.
                if (word_count <= 1) {
                    textRows = name.length();
                    fits = false;
                    break;
                }
                textRows = (int) Math.ceil((float) name.length() / word_count);
            }

            if (fits && totalWidth > (textRows * textTotalWidth)) {
                textSize -= 4;
                return textSize <= 0 ? 7 : textSize;
            }
            textSize -= 4;
            paint.setTextSize(textSize);
            paint.getTextBounds(name, 0, name.length(), textInfo);
            textTotalHeight = (int) (textInfo.height() * 1.2F);
            textTotalWidth = textInfo.width() / name.length();
        }
        // Reached only when no size above zero fit; the first size at or below zero is returned,
        // such as 0 from a start of 180 or -3 from 165.
        return textSize;
    }

    private static int fitTextSize(String name,TextPositionBean textPosition,int defaultSize) {
        int textSize = defaultSize;
        int width = textPosition.rightBottomX - textPosition.leftTopX;
        int height = textPosition.rightBottomY - textPosition.leftTopY;
        if (width >= height) {
            textSize = findFittingTextSizeWide(name, width, height, textSize);
        } else {
            textSize = findFittingTextSizeTall(name, width, height, textSize);
        }
        return textSize;
    }

    /**
     * 文字放入框中自适应宽度(横向)
     * <p>
     * Splits the text into more rows until each row fits the box width, and shrinks
     * the size in steps of 4 until the rows also fit the box height.
     */
    private static int findFittingTextSizeWide(String name, int totalWidth, int totalHeight, int startSize) {
        int textSize = startSize;
        Rect textInfo = new Rect();
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        paint.getTextBounds(name, 0, name.length(), textInfo);
        paint.getTextBounds(name, 0, name.length(), textInfo);
        int textTotalHeight = (int) (textInfo.height() * 1.2F);
        // Unlike the vertical search, this keeps the full text width and divides it by rows below.
        int textTotalWidth = textInfo.width();

        while (textSize > 0) {
            boolean fits = false;
            int rows = 1;
            int estimateWidth = textTotalWidth / name.length();
            int word_count = name.length();

            while (true) {
                // Example: eight characters 400 px wide in a 250 px box fail at one row, then two
                // rows of four take 200 px and fit.
                if (totalWidth >= (textTotalWidth / rows) && (word_count * estimateWidth) <= totalWidth) {
                    fits = true;
                    break;
                }
                rows++;
                if (rows >= name.length()) {
                    rows = name.length();
                    fits = false;
                    break;
                }
                word_count = (int) Math.ceil((float)name.length() / (float)rows);
            }

            if (fits && totalHeight > (textTotalHeight * rows)) {
                textSize -= 4;
                // The floor here is 10, not the 7 used by the vertical search.
                return textSize <= 0 ? 10 : textSize;
            }
            textSize -= 4;
            paint.setTextSize(textSize);
            paint.getTextBounds(name, 0, name.length(), textInfo);

            textTotalHeight = (int) (textInfo.height() * 1.2F);
            textTotalWidth = textInfo.width();
        }
        return textSize;
    }
}
