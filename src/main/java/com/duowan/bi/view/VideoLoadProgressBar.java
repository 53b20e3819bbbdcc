/*
 * Fixed-size circular loading indicator: a translucent white ring around a white pie wedge that
 * shrinks clockwise as progress rises. setProg converts a percentage to degrees and requests a
 * redraw, and onDraw paints the wedge and then the ring.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class VideoLoadProgressBar extends View {
	/**
	 * Progress in degrees from 0 to 360; at 0 the wedge is a full disc.
	 */
	int progress = 0;
	
	private RectF mOuterBounds;
	private Paint mStrokePaint;
	private RectF mFillBounds;
	private Paint mFillPaint;

	public VideoLoadProgressBar(Context context) {
		this(context, null);
	}

	public VideoLoadProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoLoadProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public void setMax(int max) {

	}

	private void initPaints() {

		// Geometry comes from 50dp and 3dp in pixels, not from the measured view size; at density
		// 2 the ring spans 5,5 to 100,100 and the wedge 6,6 to 97,97.
		final int iSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources()
						.getDisplayMetrics());
		final int iStrokeWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources()
						.getDisplayMetrics());

		mOuterBounds = new RectF(5f, 5f, (float)iSize,
				(float)iSize);

		mStrokePaint = new Paint();
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setStyle(Style.STROKE);
		mStrokePaint.setStrokeWidth(iStrokeWidth);
		mStrokePaint.setColor(Color.WHITE); 
		mStrokePaint.setAlpha(217);
		
		final int iFill = iSize - iStrokeWidth / 2;

		mFillBounds = new RectF(iStrokeWidth, iStrokeWidth, iFill, iFill);

		mFillPaint = new Paint();
		mFillPaint.setAntiAlias(true);
		mFillPaint.setStyle(Style.FILL);
		mFillPaint.setColor(Color.WHITE);
		mFillPaint.setAlpha(191);

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Starts where progress ends, measured from 12 o'clock, and covers the rest; for example,
		// 90 degrees draws from 0 with a sweep of 270.
		canvas.drawArc(mFillBounds, progress - 90, 360 - progress, true,
				mFillPaint);

		canvas.drawArc(mOuterBounds, 0, 360, false, mStrokePaint);

	}

	public void setProg(int prog) {
		// Integer math truncates, so 1 percent gives 3 degrees; results above 360 are clamped to
		// 360, and postInvalidate lets this run off the UI thread.
		progress = (prog * 360) / 100;
		if (progress >= 360)
			progress = 360;
		postInvalidate();
	}
}
