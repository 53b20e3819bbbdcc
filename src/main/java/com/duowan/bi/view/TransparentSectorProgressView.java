/*
 * Pie-style view that fills the part of a circle not yet reached by a percentage, starting at 12
 * o'clock and going clockwise. The color and the starting percent come from the Tspv attributes,
 * and the oval follows the view size minus padding. setPercent recomputes the angles on the UI
 * thread and redraws.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.bi.R;

/**
 * 用来显示饼图的透明扇形View
 */
public class TransparentSectorProgressView extends View {

	private RectF bounds;
	private float startAngle, sweepAngle;
	private Paint paint;
	private int color;
	private int initialPercent;
	
	public TransparentSectorProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(
			    attrs,
			    R.styleable.Tspv,
			    0, 0);

			try {
				color = a.getColor(0, 60000000); 
				initialPercent = a.getInteger(1, 0);
			} finally {
			    a.recycle();
			}
		initPaint();
	}
	
	private void refreshView() {
		invalidate();
		requestLayout();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        canvas.drawArc(bounds, startAngle, sweepAngle, true, paint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float dx = (float) (getPaddingLeft() + getPaddingRight());
		float dy = (float) (getPaddingBottom() + getPaddingTop()); 
		float left = (float) getPaddingLeft();
		float top = (float) getPaddingTop();
		// Equals w minus the right padding; for example, w 100 with padding 10 on every side gives
		// bounds from 10,10 to 90,90.
		float right = getPaddingLeft() + (w-dx);
		float bottom =getPaddingTop() + (h-dy);
		bounds = new RectF(left, top, right, bottom);
	}

	public void setPercent(int percent) {
		final float angle = percent*3.6f;
		// Posting runs the update on the UI thread, so callers need not be on it.
		post(new Runnable() {
			@Override
			public void run() {
				
				updateAngles(angle);
				refreshView();
			}
		});
	}
	
	private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        updateAngles(initialPercent*3.6f);
	}
	
	private void updateAngles(float sa) {
        // Android measures angles clockwise from 3 o'clock, so adding 270 starts at 12 o'clock,
        // and both branches give a sweep of 360 minus sa. For example, 25 percent gives start 0
        // and sweep 270, while 0 percent gives start 270 and a full 360 sweep.
        startAngle = sa + 270.0f;
        if (startAngle >= 360.0f) {
        	startAngle -= 360.0f;
        	sweepAngle = 270.0f - startAngle;
        } else {
        	sweepAngle = 360.0f - sa;
        }
	}

}
