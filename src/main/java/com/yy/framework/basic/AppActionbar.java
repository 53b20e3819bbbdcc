/*
 * Reusable title bar view. Each constructor chains into initViews, which inflates the bar's layout
 * into this view and caches its title text, left and right slots, title container and bottom line.
 * Callers either fill these through the getters or use the setters. The left slot holds one icon
 * built by createIcon. Its click goes to a supplied listener, or by default backs out of the
 * hosting activity. BaseActivity drives the bar's visibility, bottom line and sub-bar mode from
 * its window flags.
 */
package com.yy.framework.basic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.yy.framework.R;

/**
 * @Description 公用的ActionBar控件
 */
public class AppActionbar extends RelativeLayout {

    private RelativeLayout right2Layout;

    private RelativeLayout right1Layout;

    private RelativeLayout leftLayout;

    private TextView titleTv;

    private LinearLayout titleLayout;

    private View bottomLine;

    public AppActionbar(Context context) {
        this(context, null);
    }

    public AppActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the cached views are set before any getter or setter can
        // be called.
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly to the bar rather than
        // returning a detached tree.
        inflate(getContext(), R.layout.widget_app_action_bar_layout, this);
        titleTv = (TextView) findViewById(R.id.action_bar_title_tv);
        ImageView titleIv = (ImageView) findViewById(R.id.action_bar_title_iv);
        leftLayout = (RelativeLayout) findViewById(R.id.action_bar_left_layout);
        right1Layout = (RelativeLayout) findViewById(R.id.action_bar_right1_layout);
        right2Layout = (RelativeLayout) findViewById(R.id.action_bar_right2_layout);
        titleLayout = (LinearLayout) findViewById(R.id.action_bar_title_layout);
        bottomLine = findViewById(R.id.action_bar_bottom_line);
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public RelativeLayout getRight1Layout() {
        return right1Layout;
    }

    public RelativeLayout getRight2Layout() {
        return right2Layout;
    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setTitle(@StringRes int title) {
        titleTv.setText(title);
    }

    public void setTitle(String title) {
        // A null or empty title shows as an empty string instead of passing null to setText.
        titleTv.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftIcon(@DrawableRes int res) {
        // Clearing first means a repeated call replaces the icon instead of stacking a second one.
        leftLayout.removeAllViews();
        ImageView image = createIcon(res);
        leftLayout.addView(image);
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A BaseActivity host goes through its overridable onBackClick, and any other
                // Activity simply finishes. If the context is not an Activity at all, the click
                // does nothing.
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).onBackClick();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setLeftIconWithListener(@DrawableRes int res, OnClickListener listener) {
        leftLayout.removeAllViews();
        ImageView image = createIcon(res);
        leftLayout.addView(image);
        leftLayout.setOnClickListener(listener);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE, applied to the whole right slot.
     */
    public void setRight1Visibility(int visibility) {
        right1Layout.setVisibility(visibility);
    }

    public void setRight2Visibility(int visibility) {
        right2Layout.setVisibility(visibility);
    }

    /**
     * 如果是子Activity启用它，使它点击左侧图标能关闭当前Activity
     */
    public void setSubActionBar(boolean enabled) {
        // Passing false changes nothing, so any left icon and listener set earlier stay in place.
        if (enabled) {
            setLeftIconWithListener(R.drawable.actionbar_return_ic_selector, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).onBackClick();
                    } else if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
    }

    private ImageView createIcon(@DrawableRes int res) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(res);
        RelativeLayout.LayoutParams params = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the icon in its slot.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        image.setLayoutParams(params);
        return image;
    }
}
