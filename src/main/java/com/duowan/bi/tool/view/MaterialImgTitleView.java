/*
 * Inflates an image-and-title layout directly into this LinearLayout.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class MaterialImgTitleView extends LinearLayout {
    public MaterialImgTitleView(Context context) {
        this(context, null);
    }

    public MaterialImgTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Using this view as the root attaches the inflated children under this LinearLayout.
        inflate(context, R.layout.material_img_title_layout, this);
        SimpleDraweeView imgSdv = findViewById(R.id.img_sdv);
        TextView titleTv = findViewById(R.id.title_tv);
    }
}
