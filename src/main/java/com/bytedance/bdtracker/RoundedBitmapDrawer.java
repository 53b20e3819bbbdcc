/*
 * Draws a bitmap stretched into the set bounds, either directly or, when the corner radius is
 * nonzero, as a rounded rectangle filled by a bitmap shader. The shader is built on the first
 * rounded draw and reused until setBounds clears it.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedBitmapDrawer implements BitmapDrawer {

    private RectF bounds = new RectF();
    private float cornerRadius;
    private Shader shader;

    @Override
    public void setBounds(Rect bounds) {
        this.bounds.set(bounds);
        // Dropping the shader makes the next draw rebuild its matrix for the new bounds.
        this.shader = null;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Bitmap bitmap) {
        if (this.cornerRadius == 0.0f) {
            canvas.drawBitmap(bitmap, null, this.bounds, paint);
        } else {
            // The cached shader keeps the bitmap it was built from; a later draw with a different
            // bitmap still paints the old one until setBounds runs.
            if (this.shader == null) {
                this.shader = new BitmapShader(
                        bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                matrix.setTranslate(this.bounds.left, this.bounds.top);
                // preScale after setTranslate scales pixels first and then moves them to the
                // bounds' corner. Example: a 100×50 bitmap in bounds 20,10 to 220,110 scales by 2
                // on both axes and starts at (20,10).
                matrix.preScale(
                        this.bounds.width() / bitmap.getWidth(),
                        this.bounds.height() / bitmap.getHeight());
                this.shader.setLocalMatrix(matrix);
            }
            // The shader is set on the caller's paint and stays set after the draw.
            paint.setShader(this.shader);
            canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, paint);
        }
    }
}
