/*
 * Draws a text caption within the box it inherits from DoutuEditOverlay. draw() fills the box with
 * the background colour unless that colour is fully transparent, then shrinks the text size by ten
 * percent per step until a centred StaticLayout wrapped to the box width fits the box height or
 * reaches a floor of 8 dp. The finished layout is drawn vertically centred in the box.
 */
package com.duowan.bi.doutu.bean;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A caption over an emoticon: its text is drawn centred in its box, on its background colour, in the
 * largest size (from the initial size, or 40% of the box height when that is 0) at which it fits.
 */
public class DouTuTextItem extends DoutuEditOverlay {

    private static final float MIN_TEXT_SIZE_DP = 8f;

    private final Resources resources;
    private String text;
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * In pixels; 0 or less means start from 40% of the box height.
     */
    private final int initTextSize;

    public DouTuTextItem(Resources resources, String text, int left, int top, int right, int bottom, int initTextSize) {
        super(left, top, right, bottom);
        this.resources = resources;
        this.text = text;
        this.initTextSize = initTextSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** Draws the background and the text into the canvas. */
    public void drawBackground(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        int width = bounds.width();
        int height = bounds.height();
        // An empty or inverted box draws nothing, not even the background.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (Color.alpha(backgroundColor) != 0) {
            Paint bg = new Paint();
            bg.setColor(backgroundColor);
            canvas.drawRect(bounds, bg);
        }
        if (text == null || text.length() == 0) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        float size = initTextSize > 0 ? initTextSize : height * 0.4f;
        // Example: at density 3 the floor is 24 pixels.
        float minSize = MIN_TEXT_SIZE_DP * resources.getDisplayMetrics().density;
        StaticLayout layout;
        while (true) {
            paint.setTextSize(size);
            layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            // The loop stops either when the text fits or at the floor size, so very long text can
            // still be taller than the box.
            if (layout.getHeight() <= height || size <= minSize) {
                break;
            }
            // Example: a 100-pixel-high box with no initial size starts at 40, then tries 36, 32.4
            // and so on; Math.max makes the last step land exactly on the floor, which ends the
            // loop.
            size = Math.max(minSize, size * 0.9f);
        }
        canvas.save();
        // When the text is taller than the box, this offset is negative and the text spills evenly
        // above and below it.
        canvas.translate(bounds.left, bounds.top + (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
