package com.bi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that keeps its own copy of the image matrix and the mapped corner and center points
 * of the drawable, so callers can read angle, scale and translation without asking the view.
 */
public class TransformImageView extends AppCompatImageView {

	public interface TransformListener {
	}

	/**
	 * Eight floats, clockwise from top-left, in drawable coordinates; null until the first layout
	 * with a drawable.
	 */
	private float[] imageCorners;   //四角坐标
	private float[] imageCenter;    //中心点坐标


	public static class DefaultTransformListener implements TransformListener {
	}

	/**
	 * Corners and center after mapping through currentMatrix; refreshed on every setImageMatrix
	 * and on layout.
	 */
	protected final float[] mappedCorners = new float[4 * 2];
	protected final float[] mappedCenter = new float[2];

	protected boolean imageBoundsReady = false;

	protected Matrix currentMatrix = new Matrix();
	protected Matrix resetMatrix = new Matrix();

	/**
	 * Reused buffer for Matrix.getValues, so reading one value allocates nothing; not safe to
	 * share across threads.
	 */
	private final float[] matrixValues = new float[9];

	public TransformImageView(Context context) {
		this(context, null);
	}

	public TransformImageView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TransformImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Forces MATRIX at construction because every transform here goes through setImageMatrix.
		initScaleType();
	}

	public void setTransformImageListener(TransformListener listener) {
	}

	/**
	 * Accepts only {@link ImageView.ScaleType#MATRIX}; other scale types are ignored.
	 *
	 * @param scaleType - a new {@link ImageView.ScaleType}
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		// Other scale types are dropped with a warning, since they would override the matrix this
		// view keeps.
		if (scaleType == ScaleType.MATRIX) {
			super.setScaleType(scaleType);
		} else {
			Log.w("TransformImageView", "Invalid ScaleType. Only ScaleType.MATRIX can be used");
		}
	}


	/**
	 * This method sets {@link ScaleType#MATRIX} as a default scale type for image view.
	 */
	protected void initScaleType() {
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * This method calculates the corner and center points of the image from the drawable size.
	 * It is needed to then handle all transformations.
	 */
	protected void initImageBounds() {
		final Drawable drawable = getDrawable();
		// Without a drawable there is nothing to measure; imageBoundsReady stays false so the next
		// layout tries again.
		if (drawable == null) {
			return;
		}

		final float viewLeftBound = getPaddingLeft();
		final float viewTopBound = getPaddingTop();
		final float viewRightBound = getWidth() - getPaddingRight();
		final float viewBottomBound = getHeight() - getPaddingBottom();
		// The padded view size is worked out but not used by the points below, which stay in
		// drawable coordinates.
		final float viewWidth = viewRightBound - viewLeftBound;
		final float viewHeight = viewBottomBound - viewTopBound;

		final float drawableWidth = drawable.getIntrinsicWidth();
		final float drawableHeight = drawable.getIntrinsicHeight();
		Log.d("TransformImageView", String.format("Image size: [%d:%d]", (int) drawableWidth, (int) drawableHeight));

		final RectF imageRect = new RectF(0, 0, drawableWidth, drawableHeight);
		imageCorners = RectPointUtils.getCornerPoints(imageRect);
		imageCenter = RectPointUtils.getCenterPoint(imageRect);

		// Set before mapping so onLayout stops recomputing unless the layout itself changes.
		imageBoundsReady = true;
		updateMappedPoints();
	}


	/**
	 * Matrix holds nine values, so valid indexes run from 0 to 8.
	 */
	protected float getMatrixValue(@NonNull Matrix matrix, @IntRange(from = 0, to = 9) int valueIndex) {
		matrix.getValues(matrixValues);
		return matrixValues[valueIndex];
	}

	private void updateMappedPoints() {
		if (imageCorners != null && imageCenter != null) {
			currentMatrix.mapPoints(mappedCorners, imageCorners);
			currentMatrix.mapPoints(mappedCenter, imageCenter);
		}
	}


	/**
	 * This method returns translate X value for current image matrix.
	 *
	 * @param matrix for whick value should be returned
	 * @return - translate X value
	 */
	public float getTransX(@NonNull Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MTRANS_X);
	}

	/**
	 * This method returns translate Y value for current image matrix.
	 *
	 * @param matrix for whick value should be returned
	 * @return - translate Y value
	 */
	public float getTransY(@NonNull Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MTRANS_Y);
	}

	/**
	 * 计算角度
	 */
	public float calculateAngle(@NonNull Matrix matrix) {
		// Negated atan2 of skew X over scale X gives degrees; a pure 90 degree rotation yields
		// atan2(-1, 0) negated, which is 90.
		return (float) -(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X),
				getMatrixValue(matrix, Matrix.MSCALE_X)) * (180 / Math.PI));
	}

	/**
	 * This method calculates scale value for given Matrix object.
	 */
	public float calculateScale(@NonNull Matrix matrix) {
		// Length of the first column, so rotation does not affect it; scale 2 rotated 90 degrees
		// has column (0, 2) and gives 2.
		return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
	}


	/**
	 * This method returns current image rotation angle.
	 */
	public float getCurrentAngle() {
		return calculateAngle(currentMatrix);
	}

	/**
	 * This method returns current image scale value.
	 */
	public float getCurrentScale() {
		return calculateScale(currentMatrix);
	}


	/**
	 * This method returns current image translate X value.
	 */
	public float getCurrentTransX() {
		return getTransX(currentMatrix);
	}

	/**
	 * This method returns current image translate Y value.
	 */
	public float getCurrentTransY() {
		return getTransY(currentMatrix);
	}


	/**
	 * This method returns the scale value of the reset matrix.
	 */
	public float getResetScale() {
		return calculateScale(resetMatrix);
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Bounds are rebuilt when the size changes or when an earlier attempt found no drawable.
		if (changed || !imageBoundsReady) {
			initImageBounds();
		}
	}

	@Override
	public void setImageMatrix(Matrix matrix) {
		super.setImageMatrix(matrix);
		// Copied, not kept by reference, so later edits to the caller's matrix do not change this
		// state.
		currentMatrix.set(matrix);
		updateMappedPoints();
	}


}
