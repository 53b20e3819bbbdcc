/*
 * A slider view that draws one bitmap, taken from the sliderDrawable attribute, under the tab of
 * the current pager page. The bitmap is shifted by the scroll offset that GViewPagerSlider passes
 * to drawSlide. With the FIT_CENTER scale type the bitmap keeps its size and is centred in the
 * tab. Any other scale type stretches it over the tab's width, less the horizontal padding, and
 * over the full view height.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bi.baseui.R;

public class GBitampViewPagerSlider extends GViewPagerSlider {
    private int scaleType;
    protected Paint paint;
    protected Bitmap sliderBitmap;
    private float horizontalPadding;

    public GBitampViewPagerSlider(Context context) {
        super(context);
        loadAttributes(null);
    }

    public GBitampViewPagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public GBitampViewPagerSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        final String tag = "PageSlider";
        // Without attributes, the bitmap, paint and padding stay unset, so the setters must supply
        // the bitmap before the first draw.
        if (attrs == null) {
            tv.athena.klog.api.KLog.debug(tag, "please set attrs !", "");
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GBitmapViewPagerSlider);
        // The drawable must be a BitmapDrawable, since only its bitmap is kept.
        BitmapDrawable sliderDrawable = (BitmapDrawable) a.getDrawable(R.styleable.GBitmapViewPagerSlider_sliderDrawable);
        // The scale type is stored as the enum ordinal and defaults to FIT_CENTER's ordinal.
        scaleType = a.getInt(R.styleable.GBitmapViewPagerSlider_android_scaleType, ImageView.ScaleType.FIT_CENTER.ordinal());
        horizontalPadding = a.getDimension(R.styleable.GBitmapViewPagerSlider_sliderHorziontalPadding, 0);
        a.recycle();
        sliderBitmap = sliderDrawable.getBitmap();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    private void drawCenteredBitmap(Canvas canvas, int currentItem, float positionOffset) {
        int bitmapWidth = sliderBitmap.getWidth();
        int count = getViewPager().getAdapter().getCount();
        // Example: a width of 600, 3 pages and a bitmap 80 wide give a tab width of 200 and a side
        // gap of 60. Page 1 at offset 0.5 is then drawn at 200 + 60 + 100 = 360.
        float tabWidth = getMeasuredWidth() / (float) count;
        float paddingWidth = (tabWidth - bitmapWidth) / 2;
        // This equals tabWidth, so the bitmap advances one whole tab per page.
        float itemAreaWidth = bitmapWidth + paddingWidth * 2;
        float left = itemAreaWidth * currentItem + paddingWidth;
        float offset = itemAreaWidth * positionOffset;
        canvas.drawBitmap(sliderBitmap, left + offset, 0, paint);
    }

    private void drawStretchedBitmap(Canvas canvas, int currentItem, float positionOffset) {
        int count = getViewPager().getAdapter().getCount();
        // This is integer division, so for example 601 px over 3 pages gives 200.
        int tabWidth = getMeasuredWidth() / count;
        Rect src = new Rect(0, 0, sliderBitmap.getWidth(), sliderBitmap.getHeight());
        // Example: tab width 200, page 1, offset 0.25 and padding 10 give left 260 and right 440,
        // spanning the view's full height.
        RectF dst = new RectF(
                tabWidth * currentItem + tabWidth * positionOffset + horizontalPadding,
                0,
                tabWidth * currentItem + tabWidth * positionOffset + tabWidth - horizontalPadding,
                getMeasuredHeight());
        canvas.drawBitmap(sliderBitmap, src, dst, paint);
    }

    @Override
    public void drawSlide(Canvas canvas, int currentItem, float positionOffset) {
        if (scaleType == ImageView.ScaleType.FIT_CENTER.ordinal()) {
            drawCenteredBitmap(canvas, currentItem, positionOffset);
        } else {
            drawStretchedBitmap(canvas, currentItem, positionOffset);
        }
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setSliderDrawable(BitmapDrawable drawable) {
        this.sliderBitmap = drawable.getBitmap();
    }

    public void setSliderHorziontalPadding(float padding) {
        this.horizontalPadding = padding;
    }
}
