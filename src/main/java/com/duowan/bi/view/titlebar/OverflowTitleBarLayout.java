/*
 * Title bar with a return icon, a title and a right-side icon and text, all inflated from
 * bi_overflow_titlebar_layout. It exposes those four views through TitleBarViews so callers can
 * set content and listeners themselves.
 */
package com.duowan.bi.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;

public class OverflowTitleBarLayout extends RelativeLayout implements TitleBarViews {

    private ImageView returnIcon, rightIcon;
    private TextView titleText, rightText;

    public OverflowTitleBarLayout(Context context) {
        this(context, null);
    }

    public OverflowTitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here. The views are looked up only after inflate has
     * added the layout as children, so the getters return the inflated views.
     */
    public OverflowTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.bi_overflow_titlebar_layout, this);

        // Sets the title bar colour in code, so a background given in XML attributes is replaced.
        setBackgroundResource(R.color.titleBarBgColor);

        returnIcon = (ImageView) findViewById(R.id.bi_titlebar_return_iv);
        titleText = (TextView) findViewById(R.id.bi_titlebar_title_tv);
        rightIcon = (ImageView) findViewById(R.id.bi_titlebar_right_iv);
        rightText = (TextView) findViewById(R.id.bi_titlebar_right_tv);

    }

    @Override
    public ImageView getReturnIconView() {
        return returnIcon;
    }

    @Override
    public TextView getTitleView() {
        return titleText;
    }

    @Override
    public TextView getRightTextView() {
        return rightText;
    }

    @Override
    public ImageView getRightIconView() {
        return rightIcon;
    }
}
