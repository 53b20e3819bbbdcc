/*
 * Rounded-corner image cell for moments that loads a URL into its drawee view and hides itself
 * when the URL is empty. It records the index it was bound with so a caller can read it back
 * through getIndex.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MomentCornerImgLayout extends RelativeLayout {

    private SimpleDraweeView imageView;
    private int index = 0;

    public MomentCornerImgLayout(Context context) {
        this(context, null);
    }

    public MomentCornerImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.moment_corner_img_layout, this);
        imageView = findViewById(R.id.img_sdv);
        TextView markTv = findViewById(R.id.img_shadow_tv);
    }

    private void setPicUrl(String url) {
        FrescoUtils.loadImage(imageView, url);
    }

    /**
     * A null or empty url leaves the old image in place and sets INVISIBLE, so the cell keeps its
     * slot in the layout. Any other url is loaded and the cell is shown.
     */
    public void bindData(String url,int index) {
        this.index = index;
        int visibility = INVISIBLE;
        if (!TextUtils.isEmpty(url)) {
            visibility = VISIBLE;
            setPicUrl(url);
        }
        setVisibility(visibility);
    }

    public int getIndex() {
        return index;
    }

    public SimpleDraweeView getSdvView() {
        return imageView;
    }

    /**
     * Binds with index 0, so getIndex afterwards returns 0.
     */
    public void setData(String url) {
        bindData(url, 0);
    }

    /**
     * Sets a resource straight on the image view; a later bindData load replaces it.
     */
    public void setPlaceholderImage(int resId) {
        imageView.setImageResource(resId);
    }


}
