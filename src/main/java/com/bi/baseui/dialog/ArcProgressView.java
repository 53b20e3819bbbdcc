/*
 * Draws a circular progress indicator: a stroked circle outline with a filled pie wedge that
 * starts at the top and grows clockwise. Colors and stroke width come from XML attributes when
 * given, otherwise from the field defaults, and are copied into two paints at construction.
 * setProgress turns a fraction into a sweep angle, tells the listener, then requests a redraw. The
 * long overload divides by the value from setMax, so setMax should come first.
 */
package com.bi.baseui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.bi.baseui.R;

public class ArcProgressView extends View {

  /**
   * Called synchronously inside setProgress with the new angle in degrees, before the redraw is
   * requested.
   */
  public interface SweepAngleListener {
    void onSweepAngleChanged(float sweepAngle);
  }

  private Paint arcPaint;

  private Paint circlePaint;

  /**
   * Field initializers run before the constructor body, so this 3dp default in pixels stands
   * unless the strokeWidth attribute replaces it.
   */
  private int strokeWidth = dpToPx(3);

  @ColorInt
  private int borderColor = -14869462;

  @ColorInt
  private int shapedColor = -14869462;

  private SweepAngleListener sweepAngleListener;

  private float sweepAngle = 0;

  private long max = 0;

  public ArcProgressView(Context context) {
    this(context, null);
  }

  public ArcProgressView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ArcProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Attributes must load before initPaints, because the paints copy the color and width fields
    // when they are created.
    loadAttributes(context, attrs);
    initPaints();
  }

  private void loadAttributes(Context context, @Nullable AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgressView, 0, 0);
      shapedColor = typedArray.getColor(R.styleable.ArcProgressView_shapedColor, -14869462);
      borderColor = typedArray.getColor(R.styleable.ArcProgressView_borderColor, -14869462);
      strokeWidth = typedArray.getDimensionPixelSize(R.styleable.ArcProgressView_strokeWidth, dpToPx(3));
      typedArray.recycle();
    }
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Centered circle whose radius is half the width minus half the stroke, which keeps the stroke
    // inside the view horizontally; width 100 and stroke 3 give 50 - 1 = 49, since 3 / 2 is
    // integer division.
    canvas.drawCircle(1.0f * this.getWidth() / 2, 1.0f * this.getHeight() / 2, 1.0f * this.getWidth() / 2 - strokeWidth / 2, circlePaint);
    // Starts at -90 degrees, the top, and sweeps clockwise; useCenter true closes the arc into a
    // wedge over the full view bounds, drawn after the circle and so on top of it.
    canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -90, sweepAngle, true, arcPaint);
  }

  /**
   * The paints are built once in the constructor; this and the other style setters update them
   * and redraw.
   */
  public void setBorderColor(@ColorInt int borderColor) {
    this.borderColor = borderColor;
    circlePaint.setColor(borderColor);
    invalidate();
  }

  public void setMax(long max) {
    this.max = max;
  }

  public void setProgress(float percent) {
    // No clamping is applied: 0.25 gives 90 degrees, a quarter wedge.
    sweepAngle = 360 * percent;
    if (sweepAngleListener != null) {
      sweepAngleListener.onSweepAngleChanged(sweepAngle);
    }
    invalidate();
  }

  public void setProgress(long percent) {
    // The value is taken as a share of max: max 200 and 50 give 0.25, so 90 degrees.
    setProgress(1.0f * percent / max);
  }

  public void setShapedColor(@ColorInt int shapedColor) {
    this.shapedColor = shapedColor;
    arcPaint.setColor(shapedColor);
    invalidate();
  }

  public void setStrokeWidth(int strokeWidth) {
    this.strokeWidth = strokeWidth;
    // Only the outline paint uses the width; the wedge paint fills, so it is unaffected.
    circlePaint.setStrokeWidth(strokeWidth);
    invalidate();
  }

  public void setSweepAngleListener(SweepAngleListener sweepAngleListener) {
    this.sweepAngleListener = sweepAngleListener;
  }

  private void initPaints() {
    // 初始化扇形画笔。
    arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    arcPaint.setColor(shapedColor);
    arcPaint.setStyle(Paint.Style.FILL);

    // 初始化边框画笔。
    circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circlePaint.setColor(borderColor);
    circlePaint.setStyle(Paint.Style.STROKE);
    circlePaint.setStrokeWidth(strokeWidth);
  }

  private int dpToPx(int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }
}
