/*
 * Draws an axis-aligned, resizable text box and fits its text by choosing a line count, characters
 * per line and text size. The box lives in integer left/top/right/bottom fields that syncBounds
 * copies into bounds. Any resize or text change runs setText, which resets the text size, calls
 * layoutText to pick one of two shrink routines by the box's aspect ratio, then cuts the text into
 * lines with splitText for drawContent to render. Dragging the body moves the box and dragging the
 * bottom-right corner resizes it, with a minimum size. drawWithMatrix, drawWithIndex and
 * toCoordString express the box in a surface offset by a matrix and divided by baseScale.
 */
package com.duowan.bi.biz.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.duowan.bi.BiApplication;
import com.duowan.bi.utils.DensityUtils2;
import com.dralavo.commonutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TextClipItem extends BaseClipItem {
    private List<String> lines;
    private String text;
    private int textColor;
    private float textSize;
    private TextPaint textPaint;
    private int lineSpacing;
    private int lineCount;
    private int charsPerLine;
    /**
     * Pivot for the rotation-only matrix; move shifts it alongside the box.
     */
    protected float originX;
    protected float originY;
    private boolean compactPadding;
    /**
     * Minimum width and height, in pixels, the bottom-right drag may shrink the box to (40 dp).
     */
    private final int padding;
    /**
     * Screen-space box edges; getWidth, getHeight, draw and the hit tests rely on these or on
     * bounds, and syncBounds keeps the two in step.
     */
    protected int left;
    protected int bottom;
    protected int right;
    protected int top;

    /**
     * Integer halving means a width of 101 gives left x - 50 and right x + 50, a 100 px box.
     */
    public TextClipItem(Context context, String text, int x, int y, int width, int height, int color) {
        super(context, context.getResources(), x, y, width, height, color);
        this.lineCount = 1;
        this.charsPerLine = 1;
        this.text = null;
        this.originX = 0.0f;
        this.originY = 0.0f;
        this.textColor = -16777216;
        this.compactPadding = false;
        this.textSize = 60.0f * context.getResources().getDisplayMetrics().density;
        this.left = x - width / 2;
        this.top = y - height / 2;
        this.right = x + width / 2;
        this.bottom = y + height / 2;
        (this.textPaint = new TextPaint()).setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.lines = new ArrayList<String>();
        this.padding = (int) (40.0f * context.getResources().getDisplayMetrics().density);
        // lines must exist before this call, because syncBounds runs setText, which skips all
        // layout while lines is null; text is still null here, so this first pass just clears the
        // lines.
        this.syncBounds();
        this.setText(text);
    }

    /**
     * Cuts the text into lineCount chunks of charsPerLine characters; "abcdefg" with 3 lines of 3
     * gives "abc", "def", "g". Slots past the end of the text stay null, and text beyond lineCount
     * times charsPerLine is dropped.
     */
    private String[] splitText(final String s) {
        final String[] array = new String[this.lineCount];
        String substring = new String(s);
        int i = 0;
        while (i < this.lineCount && substring.length() > 0) {
            int count;
            if (substring.length() > this.charsPerLine) {
                count = this.charsPerLine;
            }
            else {
                count = substring.length();
            }
            if (count > 0) {
                array[i] = substring.substring(0, count);
                substring = substring.substring(count);
            }
            ++i;
        }
        return array;
    }

    @Override
    public void onDrag(final float x, final float y, final float dx, final float dy) {
        final int hitType = this.hitType;
        if (hitType != 1) {
            if (hitType == 4) {
                final int touchX = (int) x;
                // Keeps the box at least padding wide; with padding 80 px, left 100 and a touch at
                // x 150, right becomes 180.
                this.right = touchX < this.left + this.padding ? this.left + this.padding : touchX;
                final int touchY = (int) y;
                this.bottom = touchY < this.top + this.padding ? this.top + this.padding : touchY;
                // Re-syncs bounds and re-lays the text for the new size; hitTypes other than 1 and
                // 4 are ignored.
                this.syncBounds();
            }
        }
        else {
            this.move(-dx, -dy);
        }
    }

    /**
     * Empty or null text sets lineCount and lineSpacing to 0 and clears lines, so drawContent
     * draws nothing.
     */
    public synchronized void setText(final String text) {
        this.text = text;
        if (this.lines != null) {
            if (!TextUtils.isEmpty((CharSequence) text)) {
                // The size is reset to 60 dp before each layout, so the shrink routines always
                // start from the largest size rather than the last fitted one.
                this.textSize = 60.0f * this.resources.getDisplayMetrics().density;
                this.textPaint.setTextSize(this.textSize);
                this.layoutText(this.text);
                final String[] splitText = this.splitText(this.text);
                this.lines.clear();
                if (splitText != null) {
                    for (int i = 0; i < splitText.length; ++i) {
                        // Null and empty chunks are dropped, so lines may hold fewer entries than
                        // lineCount.
                        if (!TextUtils.isEmpty((CharSequence) splitText[i])) {
                            this.lines.add(splitText[i]);
                        }
                    }
                }
            }
            else {
                this.lineCount = 0;
                this.lines.clear();
                this.lineSpacing = 0;
            }
        }
    }

    @Override
    protected boolean hitTopLeftHandle(final float x, final float y) {
        // Tests raw touch coordinates with no matrix mapping: a square of half-side icon width /
        // 1.2 around the top-left corner.
        final float minX = this.bounds.left - this.getHandleSize() / 1.2f;
        final float minY = this.bounds.top - this.getHandleSize() / 1.2f;
        final float maxX = this.bounds.left + this.getHandleSize() / 1.2f;
        final float maxY = this.bounds.top + this.getHandleSize() / 1.2f;
        if (minX < maxX && minY < maxY && x >= minX && x < maxX && y >= minY) {
            return y < maxY;
        }
        return false;
    }

    @Override
    public boolean isInside(final float x, final float y) {
        // Also records hitType as 1 or 0; coordinates are truncated to int before the test.
        return (this.hitType = (this.bounds.contains((int) x, (int) y) ? 1 : 0)) != 0;
    }

    @Override
    public boolean isOutside(final float x, final float y) {
        // Defined as the negation of isInside, so in hitTest a touch that misses the handles and
        // the body always becomes 13, never 0.
        return !this.isInside(x, y);
    }

    @Override
    public boolean hitBottomRightHandle(final float x, final float y) {
        final float minX = this.bounds.right - this.getHandleSize() / 1.2f;
        final float minY = this.bounds.bottom - this.getHandleSize() / 1.2f;
        final float maxX = this.bounds.right + this.getHandleSize() / 1.2f;
        final float maxY = this.bounds.bottom + this.getHandleSize() / 1.2f;
        if (minX < maxX && minY < maxY && x >= minX && x < maxX && y >= minY) {
            return y < maxY;
        }
        return false;
    }

    @Override
    public void move(final float dx, final float dy) {
        this.bounds.offset(dx, dy);
        this.originX += dx;
        this.originY += dy;
        this.left = (int) this.bounds.left;
        this.right = (int) this.bounds.right;
        this.top = (int) this.bounds.top;
        this.bottom = (int) this.bounds.bottom;
        this.updateMatrix();
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Integer.toHexString drops leading zeros, so 0xFF00FF00 gives "ff00ff00" but 0x00123456 gives
     * "123456".
     */
    public String getColorHex() {
        return Integer.toHexString(this.color);
    }

    protected int getHandleSize() {
        // Handle size comes from the rotate icon's own width, not from the density-based
        // handleSize.
        return this.rotateIcon.getIntrinsicWidth();
    }

    public String getText() {
        return this.text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public String getTextColorHex() {
        return Integer.toHexString(this.textColor);
    }

    /**
     * Rebuilds the matrix and re-runs setText so the text is fitted again to the new box.
     */
    protected void syncBounds() {
        this.bounds.left = this.left;
        this.bounds.right = this.right;
        this.bounds.top = this.top;
        this.bounds.bottom = this.bottom;
        this.updateMatrix();
        setText(text);
    }

    public void setCompactPadding(final boolean compactPadding) {
        this.compactPadding = compactPadding;
    }

    // Finds the smallest text size whose digit height reaches two thirds of the given height
    private int[] measureTextSize(final int boxHeight) {
        // Returns {text size, digit height at that size}; the search goes up one size at a time
        // from 1, and a boxHeight below 2 yields size 1 without looping.
        final int[] array = new int[2];
        final Rect textBounds = new Rect();
        final TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(1.0f);
        textPaint.getTextBounds("1", 0, 1, textBounds);
        int height = textBounds.height();
        int size = 1;
        while (textBounds.height() < boxHeight * 2 / 3) {
            ++size;
            textPaint.setTextSize((float) size);
            textPaint.getTextBounds("1", 0, 1, textBounds);
            height = textBounds.height();
        }
        array[0] = size;
        array[1] = height;
        return array;
    }

    @Override
    public void draw(final Canvas canvas) {
        // No translate, scale or rotate is applied: the box is drawn in screen coordinates
        // straight from the int edges, so rotation does not show here.
        canvas.save();

        final int strokeWidth = (int) this.strokeWidth;
        final int halfIcon = this.rotateIcon.getIntrinsicWidth() / 2;
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        final RectF rectF = new RectF((float) left, (float) top, (float) right, (float) bottom);
        canvas.drawRoundRect(rectF, 0.0f, 0.0f, this.paint);
        if (this.showHandles) {
            this.paint.setColor(-15354);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float) strokeWidth);
            // This dash effect stays on the shared paint after drawing; drawWithIndex clears it
            // before its own fills and strokes.
            this.paint.setPathEffect(new DashPathEffect(new float[] { (float) this.dashOn, (float) this.dashOff }, 0.0f));
            canvas.drawRoundRect(rectF, 0.0f, 0.0f, this.paint);
            // The rotate icon sits on the bottom-right corner and the delete icon on the top-left,
            // each centred on its corner at its intrinsic width.
            this.rotateIcon.setBounds(this.right - halfIcon, this.bottom - halfIcon, this.right + halfIcon, this.bottom + halfIcon);
            this.rotateIcon.draw(canvas);
            this.deleteIcon.setBounds(this.left - halfIcon, this.top - halfIcon, this.left + halfIcon, this.top + halfIcon);
            this.deleteIcon.draw(canvas);
        }
        // The text is centred on the box midpoint, relying on the CENTER alignment set in the
        // constructor.
        this.drawContent(canvas, (this.right + this.left) / 2, (this.bottom + this.top) / 2);
        canvas.restore();
    }

    public void setTextColor(final int textColor) {
        this.textColor = textColor;
        this.textPaint.setColor(textColor);
    }

    @Override
    public int getWidth() {
        return this.right - this.left;
    }

    @Override
    protected void updateMatrix() {
        // Rotation only, around the origin pivot, with no scale; of the hit tests, only the
        // inherited top-right handle test maps through this matrix.
        this.matrix.reset();
        this.matrix.postRotate(-this.rotation, this.originX, this.originY);
    }

    // Used for boxes taller than wide: halves the line count until the lines fit, shrinking the text size otherwise
    private void shrinkTextToFit(final String s, final int boxWidth, final int boxHeight) {
        // s must be non-empty, since its length is a divisor; setText calls this only for
        // non-empty text.
        final Rect textBounds = new Rect();
        this.textPaint.getTextBounds(s, 0, s.length(), textBounds);
        // Line spacing is 1.2 times the measured text height, and charWidth is the average
        // character width.
        this.lineSpacing = (int) (textBounds.height() * 1.2f);
        int charWidth = textBounds.width() / s.length();
        while (this.textSize > 0.0f) {
            this.lineCount = s.length();
            final int totalHeight = this.lineSpacing * this.lineCount;
            boolean fits = true;
            this.charsPerLine = 1;
            // Starts at one character per line and halves the line count until the block fits the
            // height; for 8 characters at spacing 50 in a 220 px box, 8 lines (400) become 4 lines
            // of 2 (200), which fits.
            while (boxHeight < totalHeight / this.charsPerLine || boxHeight < this.lineCount * this.lineSpacing) {
                this.lineCount = (int) Math.ceil(this.lineCount / 2.0f);
                if (this.lineCount <= 1) {
                    this.lineCount = 1;
                    this.charsPerLine = s.length();
                    fits = false;
                    break;
                }
                this.charsPerLine = (int) Math.ceil(s.length() / (float) this.lineCount);
            }
            // If the height fits and charsPerLine average characters fit the width, the size is
            // lowered by a further 4 before returning, clamped to 7 when that reaches 0 or less.
            if (fits && boxWidth > this.charsPerLine * charWidth) {
                this.textSize -= 4.0f;
                if (this.textSize <= 0.0f) {
                    this.textSize = 7.0f;
                }
                return;
            }
            // Otherwise the size drops by 4 and the line metrics are remeasured for the next
            // round.
            this.textSize -= 4.0f;
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.getTextBounds(s, 0, s.length(), textBounds);
            this.lineSpacing = (int) (textBounds.height() * 1.2f);
            charWidth = textBounds.width() / s.length();
        }
    }

    @Override
    protected void drawContent(final Canvas canvas, final float x, final float y) {
        if (this.lines != null && this.lines.size() > 0) {
            // Size and colour are set on each call because drawWithIndex changes the shared
            // textPaint to draw its badge.
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setColor(this.textColor);
            LogUtil.logDebug(this.textSize);
            final int textX = (int) x;
            // Integer arithmetic centres the block on y; with 2 lines, spacing 48 and y 300,
            // startY is 300 - 48 - 10 + 48 = 290, giving baselines 290 and 338.
            final int startY = (int) (y - this.lineCount * this.lineSpacing / 2 - this.lineSpacing * 5 / 24 + this.lineSpacing);
            for (int i = 0; i < this.lines.size(); ++i) {
                final String s = this.lines.get(i);
                if (!TextUtils.isEmpty((CharSequence) s)) {
                    canvas.drawText(s, (float) textX, (float) (this.lineSpacing * i + startY), this.textPaint);
                }
            }
        }
    }

    public int layoutText(String s) {

        int inset;
        // The inset is 3 px in compact mode, otherwise 10 dp, and is subtracted from both width
        // and height before fitting.
        if (this.compactPadding) {
            inset = 3;
        }
        else {
            inset = DensityUtils2.dpToPx(10.0f, BiApplication.getAppResources().getDisplayMetrics());
        }
        int width = getWidth() - inset;
        int height = getHeight() - inset;
        // A square or wide box adds lines until the text fits the width; a tall box uses
        // shrinkTextToFit.
        if (width >= height) {
            this.shrinkTextWidth(s, width, height);
        }
        else {
            this.shrinkTextToFit(s, width, height);
        }
        LogUtil.logDebug((Object) ("textsize: " + this.textSize + "; sx " + this.left + "; sy " + this.top + "; ex " + this.right + "; ey " + this.bottom));

        // Always returns 1.
        return 1;
    }

    // Used for boxes wider than tall: adds lines until the text fits the width, shrinking the text size otherwise
    private void shrinkTextWidth(final String s, final int boxWidth, final int boxHeight) {
        final Rect textBounds = new Rect();
        this.textPaint.getTextBounds(s, 0, s.length(), textBounds);
        int lineHeight = (int) (textBounds.height() * 1.2f);
        this.lineSpacing = lineHeight;
        int width = textBounds.width();
        while (this.textSize > 0.0f) {
            boolean fits = true;
            this.lineCount = 1;
            final int charWidth = width / s.length();
            this.charsPerLine = s.length();
            // Adds one line at a time until both the whole-text width over lineCount and
            // charsPerLine average characters fit the box; 600 px of 6 characters in a 250 px box
            // gives 3 lines of 2 (200 px).
            while (boxWidth < width / this.lineCount || this.charsPerLine * charWidth > boxWidth) {
                this.lineCount++;
                // Reaching one character per line ends the search and counts as not fitting, so
                // the outer loop shrinks the size.
                if (this.lineCount >= s.length()) {
                    this.lineCount = s.length();
                    this.charsPerLine = 1;
                    fits = false;
                    break;
                }
                this.charsPerLine = (int) Math.ceil((float) s.length() / (float) this.lineCount);
            }
            // On a fit the size is lowered by a further 4 before returning, clamped to 10 when
            // that reaches 0 or less; otherwise it drops by 4 and is remeasured.
            if (fits && boxHeight > this.lineCount * lineHeight) {
                this.textSize -= 4.0f;
                if (this.textSize <= 0.0f) {
                    this.textSize = 10.0f;
                }
                return;
            }
            this.textSize -= 4.0f;
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.getTextBounds(s, 0, s.length(), textBounds);
            lineHeight = (int) (textBounds.height() * 1.2f);
            this.lineSpacing = lineHeight;
            width = textBounds.width();
        }
    }

    @Override
    public int getHeight() {
        return this.bottom - this.top;
    }

    @Override
    public void drawWithMatrix(final Canvas canvas, final Matrix matrix) {
        canvas.save();
        final float[] array = { 0.0f, 0.0f };
        matrix.mapPoints(array);
        canvas.translate(array[0], array[1]);
        canvas.scale(1.0f / this.baseScale, 1.0f / this.baseScale);
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF((float) this.left, (float) this.top, (float) this.right, (float) this.bottom), 0.0f, 0.0f, this.paint);
        this.drawContent(canvas, (this.right + this.left) / 2, (this.bottom + this.top) / 2);
        canvas.restore();
    }

    /**
     * Like drawWithMatrix, but adds a solid border and a numbered square badge on the left of the
     * top-left corner.
     */
    public void drawWithIndex(final Canvas canvas, final Matrix matrix, final int index) {
        canvas.save();
        final float[] array = { 0.0f, 0.0f };
        matrix.mapPoints(array);
        canvas.translate(array[0], array[1]);
        canvas.scale(1.0f / this.baseScale, 1.0f / this.baseScale);
        final int strokeWidth = (int) this.strokeWidth;
        this.getWidth();
        this.getHeight();
        final RectF rectF = new RectF((float) this.left, (float) this.top, (float) this.right, (float) this.bottom);
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        // Clears the dash effect that draw leaves on the shared paint, so the fill and the border
        // here are solid.
        this.paint.setPathEffect(null);
        canvas.drawRoundRect(rectF, 0.0f, 0.0f, this.paint);
        this.paint.setColor(-39836);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setPathEffect(null);
        canvas.drawRoundRect(rectF, 0.0f, 0.0f, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        // The badge side is one third of the box height and sits against the box's left edge,
        // raised by one stroke width.
        final int badgeSize = this.getHeight() / 3;
        final RectF rectF2 = new RectF((float) (this.left - badgeSize), (float) (this.top - strokeWidth), (float) this.left, (float) (this.top + badgeSize));
        canvas.drawRoundRect(rectF2, 0.0f, 0.0f, this.paint);
        this.textPaint.setColor(-1);
        final int[] measureTextSize = this.measureTextSize(badgeSize);
        this.textPaint.setTextSize((float) measureTextSize[0]);
        // The digit height from measureTextSize is two thirds of the badge, and half of it is
        // added to the centre so the number is vertically centred on its baseline.
        canvas.drawText(index + "", rectF2.centerX(), rectF2.centerY() + measureTextSize[1] / 2, this.textPaint);
        this.drawContent(canvas, (this.right + this.left) / 2, (this.bottom + this.top) / 2);
        canvas.restore();
    }

    /**
     * Returns "left,top,right,bottom" as edges divided by baseScale plus the matrix offset,
     * truncated; left 200, top 100, right 600, bottom 300 with baseScale 2 and offset (10, 20)
     * gives "110,70,310,170".
     */
    public String toCoordString(final Matrix matrix) {
        final float[] array = { 0.0f, 0.0f };
        matrix.mapPoints(array);
        LogUtil.logDebug(array[1]);
        return (int) (this.left / this.baseScale + array[0]) + "," + (int) (this.top / this.baseScale + array[1]) + "," + (int) (this.right / this.baseScale + array[0]) + "," + (int) (this.bottom / this.baseScale + array[1]);
    }

}
