/*
 * A full-size, vertical container, centred horizontally, that inflates the permission-setting
 * prompt layout; every constructor goes through the three-argument one.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.duowan.bi.R;

/**
 * 权限设置提示视图
 */
public class BiPermissionSettingView extends LinearLayout {

    public BiPermissionSettingView(Context context) {
        this(context, null);
    }

    public BiPermissionSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiPermissionSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The MATCH_PARENT params are replaced if a parent adds this view with its own layout params.
     */
    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bi_permission_setting_layout, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
