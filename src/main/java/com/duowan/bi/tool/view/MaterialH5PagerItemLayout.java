/*
 * A pager page that loads one remote picture into a Fresco view and shows or hides a separate
 * cover image on each call.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MaterialH5PagerItemLayout extends RelativeLayout {
    private SimpleDraweeView picSdv;
    private ImageView coverImage;

    public MaterialH5PagerItemLayout(Context context) {
        this(context, null);
    }

    /**
     * The URL goes to FrescoUtils without an empty check, and GONE removes the cover from layout
     * rather than only hiding it.
     */
    public void setPicture(String urlStr, boolean showCoverImg) {
        FrescoUtils.loadImage(picSdv, urlStr);
        coverImage.setVisibility(showCoverImg ? VISIBLE : GONE);
    }

    public MaterialH5PagerItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialH5PagerItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating must come first so the two lookups below find their views.
        inflate(context, R.layout.material_h5_pageritem_layout, this);
        picSdv = findViewById(R.id.pic_sdv);
        coverImage = findViewById(R.id.cover);
    }
}
