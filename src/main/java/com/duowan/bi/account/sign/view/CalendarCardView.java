/*
 * Draws a calendar-page style card made of several layers. A rounded coloured background holds a
 * white inner panel with a large centred primary text. A smaller white secondary text sits in the
 * coloured strip below the panel, and two short marks stand along the top edge. Colours, text
 * sizes and texts come from XML attributes or from setContent, which also precomputes the vertical
 * offsets that onDraw uses to centre each text. setColor and setParam are shortcuts that both go
 * through setContent.
 */
package com.duowan.bi.account.sign.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils2;

public class CalendarCardView extends View {
    /**
     * Defaults used when no XML attributes are given; attributes or setContent override them.
     */
    private int primaryColor = 0xFFFF9393;
    private int secondaryColor = 0xFFFFB6B6;
    private float primaryTextSize = 46;
    private float secondaryTextSize = 22;
    private Paint paint = new Paint();
    private final int lineWidth;
    private final int lineLength;
    private final int cornerRadius;
    private final int topPadding;
    private final int horizontalPadding;

    /**
     * Baseline shifts computed in setContent so that text drawn at a given y is vertically centred
     * on it.
     */
    private int primaryTextOffset;
    private int secondaryTextOffset;
    /**
     * Created on the first draw from the size at that time and reused on every later draw.
     */
    private RectF topRect;
    private RectF bottomRect;
    private String primaryText;
    private String secondaryText;

    public CalendarCardView(Context context) {
        this(context, null);
    }

    public void setColor(String key, int color) {
        // Forces full opacity on the given colour and derives the secondary colour from the same
        // RGB with alpha 0x73. For example, 0x3366CC gives 0xFF3366CC and 0x733366CC. key becomes
        // the primary text, while the secondary text and both text sizes stay as they are.
        primaryColor = color | 0xff000000;
        secondaryColor = primaryColor & 0x73ffffff;
        setContent(key, secondaryText, primaryTextSize, secondaryTextSize, primaryColor, secondaryColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int halfWidth = width / 2;
        int quoteWidth = width / 4;
        //background
        int bgHeight = 9 * height / 14;
        paint.setColor(primaryColor);
        if (null == topRect) {
            // The coloured card starts topPadding below the top, so the marks drawn from y = 0
            // stick out above its edge.
            topRect = new RectF(0, topPadding, width, height);
        }
        canvas.drawRoundRect(topRect, cornerRadius, cornerRadius, paint);
        paint.setColor(Color.WHITE);
        if (null == bottomRect) {
            paint.setTextSize(primaryTextSize);
            bottomRect = new RectF(horizontalPadding,
                    topPadding + horizontalPadding,
                    width - horizontalPadding,
                    topPadding + horizontalPadding + bgHeight);
        }
        canvas.drawRoundRect(bottomRect, cornerRadius, cornerRadius, paint);
        //primary text
        if (!TextUtils.isEmpty(primaryText)) {
            paint.setColor(primaryColor);
            paint.setTextSize(primaryTextSize);
            canvas.drawText(primaryText,
                    halfWidth,
                    topPadding + horizontalPadding + bgHeight / 2 + primaryTextOffset,
                    paint);
        }
        //secondary text
        if (!TextUtils.isEmpty(secondaryText)) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(secondaryTextSize);
            // Centres the secondary text in the coloured strip below the panel. With height 140,
            // bgHeight 90, topPadding 5 and horizontalPadding 8, the strip is 37 px tall and the
            // anchor is 140 - 18 = 122 before the offset.
            canvas.drawText(secondaryText,
                    halfWidth,
                    height - (height - bgHeight - topPadding - horizontalPadding) / 2 + secondaryTextOffset,
                    paint);
        }
        //mark 1
        paint.setColor(secondaryColor);
        // The marks sit at one quarter and three quarters of the width, each lineWidth wide and
        // lineLength tall from the very top.
        canvas.drawRect(quoteWidth, 0, quoteWidth + lineWidth, lineLength, paint);
        //mark 2
        paint.setColor(secondaryColor);
        canvas.drawRect(width - quoteWidth - lineWidth, 0, width - quoteWidth, lineLength, paint);
    }

    public void setParam(String content) {
        // Recolours with the current primary colour and uses content as the primary text.
        String key = content;
        int val = primaryColor;
        setColor(key, val);
    }

    public CalendarCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        lineWidth = DensityUtils2.dpToPx(2, getResources().getDisplayMetrics());
        lineLength = DensityUtils2.dpToPx(7, getResources().getDisplayMetrics());
        cornerRadius = DensityUtils2.dpToPx(2, getResources().getDisplayMetrics());
        topPadding = cornerRadius;
        horizontalPadding = DensityUtils2.dpToPx(3, getResources().getDisplayMetrics());

        if (null != attrs) {
            // Attributes are read by index: 0 primary colour, 1 primary text, 2 primary text size,
            // 3 secondary colour, 4 secondary text, 5 secondary text size.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarCardAttr);
            primaryColor = a.getColor(0, primaryColor);
            secondaryColor = a.getColor(3, secondaryColor);
            primaryTextSize = a.getDimension(2, primaryTextSize);
            secondaryTextSize = a.getDimension(5, secondaryTextSize);
            primaryText = a.getString(1);
            secondaryText = a.getString(4);
            setContent(primaryText, secondaryText, primaryTextSize, secondaryTextSize, primaryColor, secondaryColor);
            a.recycle();
        }
    }

    public void setContent(String primaryText, String secondaryText,
                           float primaryTextSize, float secondaryTextSize,
                           int primaryColor, int secondaryColor) {
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;

        this.primaryText = primaryText;
        this.secondaryText = secondaryText;

        this.primaryTextSize = primaryTextSize;
        this.secondaryTextSize = secondaryTextSize;
        paint.setTextSize(primaryTextSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Half the font's full height minus its descent. For example, top -40 and bottom 10 give
        // 25 - 10 = 15, which moves the baseline down so the glyphs centre on the target y.
        primaryTextOffset = (int)((metrics.bottom - metrics.top) / 2 - metrics.bottom);
        paint.setTextSize(secondaryTextSize);
        metrics = paint.getFontMetrics();
        secondaryTextOffset = (int)((metrics.bottom - metrics.top) / 2 - metrics.bottom);
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }
}
