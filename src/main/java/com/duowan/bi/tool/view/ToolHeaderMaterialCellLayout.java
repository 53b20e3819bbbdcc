/*
 * Shows one category cell: an icon, sized by its owner and centred horizontally, and a name label,
 * both inflated from a layout resource.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.entity.MainCategory;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Tool界面tab中的header: material
 */

public class ToolHeaderMaterialCellLayout extends RelativeLayout {

    private SimpleDraweeView iconView;
    private TextView nameView;

    public ToolHeaderMaterialCellLayout(Context context) {
        this(context, null);
    }

    public ToolHeaderMaterialCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolHeaderMaterialCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.tool_header_material_cell_layout, this);
        iconView = (SimpleDraweeView) findViewById(R.id.tool_header_material_dv);
        nameView = (TextView) findViewById(R.id.tool_header_material_name);
    }
    /**
     * Both icon dimensions come from the caller, and each call replaces the icon's layout params
     * while keeping it centred horizontally.
     */
    public void setIconSize(int size, int height) {
        LayoutParams params = new LayoutParams(size, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconView.setLayoutParams(params);
    }

    public void setData(MainCategory bean) {
        if (bean != null) {
            setVisibility(View.VISIBLE);
            if (bean.iconId != 0) {
                iconView.setImageURI(Uri.parse("res:///" + bean.iconId));
            } else if(!TextUtils.isEmpty(bean.icon)){
                FrescoUtils.loadImage(iconView, bean.icon);
            }
            nameView.setText(bean.name == null ? "" : bean.name);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }
}
