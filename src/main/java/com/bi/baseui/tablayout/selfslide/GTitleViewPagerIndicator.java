/*
 * A text tab strip. For each pager page it builds a centred, single-line TextView showing the
 * adapter's page title. The tabs are styled from the size, colour and padding attributes read once
 * in the constructor.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bi.baseui.R;

/**
 * 带滚动title的PagerSlidingTabStrip
 */
public class GTitleViewPagerIndicator extends GBaseViewPagerIndicator {
    private float textSize;
    private ColorStateList textColor;
    private float horizontalPadding;
    private float verticalPadding;

    public GTitleViewPagerIndicator(Context context) {
        super(context);
        loadAttributes(null);
    }

    public GTitleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Without attributes, no size, colour or padding is set, so tabs fall back to TextView
        // defaults with no padding.
        if(attrs == null) {
            return;
        }
        Context context = getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GTitleViewPagerIndicator);
        textColor = a.getColorStateList(R.styleable.GTitleViewPagerIndicator_titleIndicatorTextColor);
        // getDimension returns pixels, so the fallback is 16 px rather than 16 sp.
        textSize = a.getDimension(R.styleable.GTitleViewPagerIndicator_titleIndicatorTextSize, 16);
        horizontalPadding = a.getDimension(R.styleable.GTitleViewPagerIndicator_textIndicatorHorizontalPadding, 0);
        verticalPadding = a.getDimension(R.styleable.GTitleViewPagerIndicator_textIndicatorVerticalPadding, 0);
        a.recycle();
    }

    @Override
    public View createTabView(int position, ViewPager viewPager) {
        TextView textView = new TextView(getContext());
        // Pixel units match the value from getDimension. A size of zero or less keeps the
        // TextView's default size.
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // Paddings are truncated to whole pixels.
        textView.setPadding((int) horizontalPadding, (int) verticalPadding, (int) horizontalPadding, (int) verticalPadding);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setText(viewPager.getAdapter().getPageTitle(position));
        textView.setSingleLine(true);
        // Long titles are cut with an ellipsis at the end instead of wrapping.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }
}
