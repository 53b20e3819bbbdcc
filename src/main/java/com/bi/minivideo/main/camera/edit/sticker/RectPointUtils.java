package com.bi.minivideo.main.camera.edit.sticker;

import android.graphics.RectF;

/**
 * Helpers that turn a rectangle into flat point arrays and back.
 */
public class RectPointUtils {

    /**
     * This method extracts 4 corner points from {@link RectF} object.
     */
    public static float[] getCornerPoints(RectF rectF) {
        // Order is top-left, top-right, bottom-right, bottom-left, as x,y pairs.
        return new float[]{rectF.left, rectF.top, rectF.right, rectF.top, rectF.right, rectF.bottom, rectF.left, rectF.bottom};
    }

    /**
     * This method returns the center point of the given {@link RectF}.
     */
    public static float[] getCenterPoint(RectF rectF) {
        return new float[]{rectF.centerX(), rectF.centerY()};
    }


    /**
     * This method builds the bounding rectangle of the given corner points,
     * rounded to one decimal place.
     *
     * @param cornerPoints - coordinates of crop area corners
     */
    public static RectF getBoundingRect(float[] cornerPoints) {
        RectF rect = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // Reads x,y pairs; with an odd length the last value is ignored.
        for (int i = 1; i < cornerPoints.length; i += 2) {
            // Rounds to one decimal, so 12.34 becomes 12.3, which hides small float error after
            // matrix mapping.
            float currentX = Math.round(cornerPoints[i - 1] * 10.f) / 10.f;
            float currentY = Math.round(cornerPoints[i] * 10.f) / 10.f;
            rect.left = currentX < rect.left ? currentX : rect.left;
            rect.top = currentY < rect.top ? currentY : rect.top;
            rect.right = currentX > rect.right ? currentX : rect.right;
            rect.bottom = currentY > rect.bottom ? currentY : rect.bottom;
        }
        // An empty array leaves infinite bounds; sort then swaps them into left and right of
        // negative and positive infinity.
        rect.sort();
        return rect;
    }
}
