/*
 * Gives an image view rounded corners by erasing its corner pixels after normal drawing. draw
 * opens an offscreen layer and lets the parent draw into it. Each corner method then fills the
 * area between the corner and a quarter-circle arc with a DST_OUT paint, which clears those layer
 * pixels before restore composites the layer back. roundWidth sizes all four arcs; init sets it
 * from a dp default or an XML attribute, setRoundConerRadius can change it, and zero or less skips
 * erasing.
 */
package com.yy.mobile.imageloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.DimenConverter;

public class RoundImageView extends RecycleImageView {
    private static final int DEFAULT_ROUND_CONER_RADIUS = 4;
    /**
     * Radius in pixels; init overwrites this initial value in every constructor.
     */
    private int roundWidth = DEFAULT_ROUND_CONER_RADIUS;//得到圆角的宽度
    private Paint roundPaint;
    private Paint imagePaint;

	public RoundImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

	    // Converts the 4 dp default to pixels; it is used when the layout gives no cornersRadius
	    // attribute.
	    roundWidth = DimenConverter.dip2px(getContext(), DEFAULT_ROUND_CONER_RADIUS);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, 0, 0);
		roundWidth = a.getDimensionPixelSize(R.styleable.RoundImageView_cornersRadius, roundWidth);
		a.recycle();
		
		roundPaint = new Paint();
		roundPaint.setColor(0xFFFFFFFF);
		roundPaint.setAntiAlias(true);
		roundPaint.setStyle(Paint.Style.FILL); // interior will be painted//
		// DST_OUT keeps destination pixels only where the source is transparent, so the opaque
		// fill removes image pixels under each corner shape, and its white color never shows.
		roundPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.DST_OUT));// 关键代码使圆角外的图片不显示。
		
		imagePaint = new Paint();
		imagePaint.setXfermode(null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void draw(Canvas canvas) {
		
		// The layer makes DST_OUT clear only what this view drew into it; drawing straight onto
		// the canvas would also erase whatever lies beneath the view there.
		canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);

		super.draw(canvas);
		drawTopLeft(canvas);
		drawTopRight(canvas);
		drawBottomLeft(canvas);
		drawBottomRight(canvas);

		canvas.restore();
	}

	//画左上角
	private void drawTopLeft(Canvas canvas) {
		// The path runs from the left edge at the radius, through the corner, to the top edge at
		// the radius. It then arcs on the 2r square at the origin from the top point (-90) back 90
		// degrees to the left point, enclosing the corner area outside the circle.
		if (roundWidth > 0) {
			Path p = new Path();
			p.moveTo(0, roundWidth);
			p.lineTo(0, 0);
			p.lineTo(roundWidth, 0);
			RectF oval = new RectF(0, 0, roundWidth * 2, roundWidth * 2);
			p.arcTo(oval, -90, -90);
			p.close();
			canvas.drawPath(p, roundPaint);
		}
	}
	//画右上角
	private void drawTopRight(Canvas canvas) {
		if (roundWidth > 0) {
			int width = getWidth();
			Path p = new Path();
			p.moveTo(width - roundWidth, 0);
			p.lineTo(width, 0);
			p.lineTo(width, roundWidth);
			RectF oval2 = new RectF(width - (roundWidth * 2), 0, width,
					(roundWidth * 2));
			// The arc starts at the oval's right point (width, r), where the line ended, and
			// sweeps back 90 degrees to its top point (width - r, 0).
			p.arcTo(oval2, 0, -90);
			p.close();
			canvas.drawPath(p, roundPaint);
		}
	}
	//画左下角
	private void drawBottomLeft(Canvas canvas) {
		if (roundWidth > 0) {
			int height = getHeight(); 
			Path p = new Path();
			p.moveTo(0, height - roundWidth);
			p.lineTo(0, height);
			p.lineTo(roundWidth, height);
			RectF oval3 = new RectF(0, height - (roundWidth * 2),
					(roundWidth * 2), height);
			// The arc starts at the bottom point (r, height) and sweeps 90 degrees to the left
			// point (0, height - r).
			p.arcTo(oval3, 90, 90);
			p.close();
			canvas.drawPath(p, roundPaint);
		}
	}
	
	//画右下角
	private void drawBottomRight(Canvas canvas) {
		if (roundWidth > 0) {
			int width = getWidth();// 得到控件的宽度
			int height = getHeight(); // 得到控件的高度
			Path p = new Path();
			p.moveTo(width - roundWidth, height);
			p.lineTo(width, height);
			p.lineTo(width, height - roundWidth);
			RectF oval4 = new RectF(width - (roundWidth * 2), height
					- (roundWidth * 2), width, height);
			// The arc starts at the right point (width, height - r) and sweeps 90 degrees to the
			// bottom point (width - r, height).
			p.arcTo(oval4, 0, 90);
			p.close();
			canvas.drawPath(p, roundPaint);
		}
	}
	
	/**
	 * 设置圆角宽度（为整型值）
	 * @param roundWidth
	 *            圆角宽度 
	 */
	public void setRoundConerRadius(int roundWidth) {
		// The value is in pixels; it does not invalidate the view, so the new radius shows on the
		// next draw.
		this.roundWidth = roundWidth;
	}

}
