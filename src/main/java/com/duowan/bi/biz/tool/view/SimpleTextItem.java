/*
 * Draws a list of text lines centred on the item's position, in place of the base class's empty
 * content, and renders itself through a caller-supplied matrix. drawWithMatrix maps the centre
 * point through that matrix before scaling and rotating, and then calls drawContent, which spaces
 * the lines evenly around the local origin.
 */
package com.duowan.bi.biz.tool.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.List;

public class SimpleTextItem extends BaseClipItem
{
    private List<String> lines;
    private float textSize;
    private TextPaint textPaint;
    private int textColor;
    private int lineSpacing;
    private int lineCount;

    @Override
    protected void drawContent(final Canvas canvas, final float x, final float y) {
        if (this.lines != null && this.lines.size() > 0) {
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setColor(this.textColor);
            // Centres the block of lines about the origin; with 3 lines and spacing 40, startY is
            // -(120 + 10) / 2 + 40 = -25, putting baselines at -25, 15 and 55.
            final int startY = -(this.lineCount * this.lineSpacing + this.lineSpacing * 3 / 12) / 2 + this.lineSpacing;
            for (int i = 0; i < this.lines.size(); ++i) {
                final String s = this.lines.get(i);
                if (!TextUtils.isEmpty((CharSequence) s)) {
                    // The x and y parameters are not used; each line is placed at x 0 relative to
                    // the translated canvas, and null or empty lines leave their slot blank.
                    canvas.drawText(s, 0.0f, (float) (this.lineSpacing * i + startY), this.textPaint);
                }
            }
        }
    }

    @Override
    public void drawWithMatrix(final Canvas canvas, final Matrix matrix) {
        canvas.save();
        final float[] array = { this.centerX, this.centerY };
        // Unlike the base version, the centre goes through the given matrix rather than being
        // divided by baseScale; only the scale factor still uses baseScale.
        matrix.mapPoints(array);
        canvas.translate(array[0], array[1]);
        canvas.scale(this.scale / this.baseScale, this.scale / this.baseScale);
        canvas.rotate(this.rotation);
        final int border = (int) this.strokeWidth;
        final int halfWidth = this.getWidth() / 2;
        final int halfHeight = this.getHeight() / 2;
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF((float) (-halfWidth - border), (float) (-halfHeight - border), (float) (halfWidth + border), (float) (halfHeight + border)), 0.0f, 0.0f, this.paint);
        this.drawContent(canvas, (float) (-halfWidth - border), (float) (halfHeight + border));
        canvas.restore();
    }

    @Override
    public boolean canRotate() {
        return true;
    }

    protected SimpleTextItem() {
        super(null, null, 0, 0, 0, 0, 0);
    }
}
