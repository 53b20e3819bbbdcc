/*
 * Bitmap-drawing contract: bounds are set apart from draw(), which paints with the caller's canvas
 * and paint.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a bitmap into set bounds (RoundedBitmapDrawer rounds its corners).
 */
public interface BitmapDrawer {
    void setBounds(Rect bounds);

    void draw(Canvas canvas, Paint paint, Bitmap bitmap);
}
