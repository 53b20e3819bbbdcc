package com.bi.minivideo.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One item shown on a {@link StickerView}: content of a fixed size placed on the view by its
 * matrix (translation, scale, rotation).
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];

    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Sticker setDrawable(Drawable drawable);

    public abstract Drawable getDrawable();

    /** Whether the content is text that the user can edit again; plain images are not. */
    public boolean isTextSticker() {
        return false;
    }

    /** Whether the edit icon applies to this sticker: text stickers are editable. */
    public boolean isEditable() {
        return isTextSticker();
    }

    /** The sticker's own bounds, before its matrix: (0, 0, width, height). */
    public RectF getBound() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    /** The bounding box of the sticker as placed on the view by its matrix. */
    public RectF getMappedBound() {
        RectF dst = new RectF();
        matrix.mapRect(dst, getBound());
        return dst;
    }

    /** The four corners as placed on the view: left-top, right-top, left-bottom, right-bottom. */
    public float[] getMappedPoints() {
        float[] points = new float[]{0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public float getMatrixValue(int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    /** The scale of the matrix, whatever its rotation. */
    public float getCurrentScale() {
        float scaleX = getMatrixValue(Matrix.MSCALE_X);
        float skewY = getMatrixValue(Matrix.MSKEW_Y);
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    /** The rotation of the matrix in degrees, clockwise. */
    public float getCurrentAngle() {
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(Matrix.MSKEW_X), getMatrixValue(Matrix.MSCALE_X)));
    }

    /** Whether the view point (x, y) falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = new float[]{x, y};
        inverse.mapPoints(point);
        return getBound().contains(point[0], point[1]);
    }

    public void release() {
    }
}
