/*
 * Section title bar built by inflating section_title into this LinearLayout; it holds a title, a
 * more button, a right icon and a divider. initFromAttributes runs from every constructor and
 * finds the title and icon views. When XML attributes are present, it applies the title, colors,
 * visibility and icon through the same public setters that code can call later. The other setters
 * each look up one child view by id and change a single property.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.duowan.bi.R;

/**
 * 区域标题
 */

public class SectionView extends LinearLayout {
    /**
     * Defaults used when the XML omits a color. defaultTitleColor is also what resetTitleColor
     * restores.
     */
    static final int defaultTitleColor = Color.parseColor("#808080");
    static final int defaultBackgroundColor = Color.parseColor("#ffffff");
    static final int defaultDividerColor = Color.parseColor("#F5F5F5");
    TextView titleView;
    ImageView rightIcon;

    public SectionView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public SectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public SectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // attachToRoot true makes the inflated views children of this layout, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.section_title, this, true);

        titleView = (TextView) findViewById(R.id.title);
        rightIcon = (ImageView) findViewById(R.id.iv_icon);

        // When the view is created from code, attrs is null, so the views keep the values from the
        // inflated layout.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SectionView);
            // The indices are positions in the SectionView styleable array and must match the
            // declared attribute order. A missing boolean reads as false, so the divider, more
            // button and right icon are hidden in XML unless turned on.
            String title = typedArray.getString(6);
            int titleColor = typedArray.getColor(7, defaultTitleColor);

            boolean showDivider = typedArray.getBoolean(2, false);
            boolean showMoreBtn = typedArray.getBoolean(3, false);
            boolean showRightIcon = typedArray.getBoolean(5, false);
            Drawable rightIconRes = typedArray.getDrawable(4);
            int backgroundColor = typedArray.getColor(0, defaultBackgroundColor);
            int dividerColor = typedArray.getColor(1, defaultDividerColor);


            setSectionTitle(title);
            setSectionTitleColor(titleColor);
            setSectionBackgroundColor(backgroundColor);
            setSectionDividerColor(dividerColor);
            setDividerVisible(showDivider);
            setMoreButtonVisible(showMoreBtn);
            setRightIconVisible(showRightIcon);

            // A missing icon attribute leaves the layout's own image in place.
            if (null != rightIconRes) {
                rightIcon.setImageDrawable(rightIconRes);
            }


            // The TypedArray must be recycled once all values have been read.
            typedArray.recycle();
        }
    }

    /**
     * 设置分隔线是否可以见
     *
     * @param visible
     */
    public void setDividerVisible(boolean visible) {
        findViewById(R.id.divider).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置更多按钮的点击事件
     */
    public void setMoreButtonClickListener(final OnClickListener clickListener) {
        // Wraps the listener, so passing null installs a handler that does nothing instead of
        // clearing the click handler.
        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 设置更多按钮是否可见
     *
     * @param visible
     */
    public void setMoreButtonVisible(boolean visible) {
        findViewById(R.id.btn_more).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightIconClickListener(final View.OnClickListener clickListener) {
        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void setRightIconRes(@DrawableRes int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setRightIconVisible(boolean visible) {
        rightIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置区域颜色
     *
     * @param color 颜色值
     */
    public void setSectionBackgroundColor(@ColorInt int color) {
        findViewById(R.id.section_content_layout).setBackgroundColor(color);
    }

    /**
     * 设置分割线颜色
     *
     * @param color 颜色值
     */
    public void setSectionDividerColor(@ColorInt int color) {
        findViewById(R.id.divider).setBackgroundColor(color);
    }

    /**
     * 设置标题
     *
     * @param title title
     */
    public void setSectionTitle(CharSequence title) {
        titleView.setText(title);
    }


    /**
     * 设置标题颜色
     *
     * @param color color
     */
    public void setSectionTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    /**
     * Restores the default gray even if the XML set another title color.
     */
    public void resetTitleColor() {
        titleView.setTextColor(defaultTitleColor);
    }
}
