/*
 * A RelativeLayout tile that shows one emoticon picture with overlay markers: a selection tag, a
 * corner accept tag, a dimming shadow and a "+N" count badge. Callers bind a picture URL and its
 * position with bindData, then switch edit and tag states on and off. setEditState reads the flag
 * stored by setItemAcceptTagState, so that flag must be set before edit mode changes. Otherwise
 * the wrong overlay is toggled. The stored index is read back by EmoticonRowLayout when it reports
 * which tile was clicked.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class EmoticonCornerImgLayout extends RelativeLayout {

    private View disableShadowView;
    private SimpleDraweeView picView;
    private ImageView selTagView;
    private ImageView acceptTagView;
    private TextView totalCountView;

    /**
     * Position within the row, set by bindData. It is 0 by default, and setData also resets it to
     * 0.
     */
    private int index = 0;

    public int getIndex() {
        return index;
    }

    /**
     * Decides what setEditState toggles: true means the shadow overlay, false means the selection
     * button.
     */
    private boolean itemAcceptTagState = false;
    /**
     * Last value passed to setItemSelectedState. It only mirrors which background drawable
     * selTagView was given.
     */
    private boolean itemSelectedState = false;

    public boolean getItemSelectedState() {
        return itemSelectedState;
    }

    public EmoticonCornerImgLayout(Context context) {
        this(context, null);
    }

    /**
     * Every constructor chains to the two-argument one, which finds acceptTagView. So this is safe
     * to call right after construction, provided the inflated layout contains the accept_tag id.
     */
    public void setAcceptTagResId(int acceptTagResId) {
        acceptTagView.setImageResource(acceptTagResId);
    }

    private void setPicUrl(String url) {
        FrescoUtils.loadImage(picView, url);
    }

    /**
     * Shorthand for bindData with index 0. A null or empty pic therefore hides the tile instead of
     * loading anything.
     */
    public void setData(String pic) {
        bindData(pic, 0);
    }

    /**
     * In accept-tag mode, edit mode shows the shadow and leaves the selection button alone.
     * Otherwise it only shows or hides the selection button. Leaving edit mode sets the affected
     * view to GONE, not INVISIBLE.
     */
    public void setEditState(boolean editState) {
        if(itemAcceptTagState) {
            disableShadowView.setVisibility(editState ? View.VISIBLE : View.GONE);
        } else {
            setItemSelectedBtnVisibility(editState ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Changes only the flag and the tag's visibility. The tag image itself comes from
     * setAcceptTagResId or setCornerLayout.
     */
    public void setItemAcceptTagState(boolean itemAcceptTagState) {
        this.itemAcceptTagState = itemAcceptTagState;
        if(itemAcceptTagState) {
            acceptTagView.setVisibility(View.VISIBLE);
        } else {
            acceptTagView.setVisibility(View.GONE);
        }
    }

    public void setItemSelectedBtnVisibility(int visibility) {
        selTagView.setVisibility(visibility);
    }

    public void setItemSelectedState(boolean itemSelectedState) {
        this.itemSelectedState = itemSelectedState;
        if(itemSelectedState) {
            selTagView.setBackgroundResource(R.drawable.icon_emo_pkg_seleceted);
        } else {
            selTagView.setBackgroundResource(R.drawable.icon_emo_pkg_unseleceted);
        }
    }

    /**
     * Forces the tile visible even if the last bindData hid it, and loads a drawable resource
     * rather than a URL.
     */
    public void setPlaceholderImage(int placeholderImageRes) {
        setVisibility(VISIBLE);
        FrescoUtils.loadResImage(picView, placeholderImageRes);
    }

    public EmoticonCornerImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view, so every findViewById below depends on the ids in
        // emoticon_corner_img_layout.
        LayoutInflater.from(context).inflate(R.layout.emoticon_corner_img_layout, this);
        disableShadowView = findViewById(R.id.disable_shadow);
        picView = (SimpleDraweeView) findViewById(R.id.emoticon_sdv);
        selTagView = (ImageView) findViewById(R.id.sel_tag);
        acceptTagView = (ImageView) findViewById(R.id.accept_tag);
        totalCountView = (TextView) findViewById(R.id.total_count);
    }

    /**
     * For example, a count of 12 renders as "+12张". The format uses the default locale's digits.
     */
    public void showTotalCount(int count) {
        totalCountView.setText(String.format("+%d张", count));
        totalCountView.setVisibility(VISIBLE);
    }

    public void hideTotalCount() {
        totalCountView.setVisibility(GONE);
    }

    /**
     * The index is stored even when the picture is empty. TextUtils.isEmpty is true for both null
     * and "", and INVISIBLE keeps the tile's space in its parent so neighbouring tiles do not
     * shift.
     */
    public void bindData(String pic, int index) {
        this.index = index;
        if (!TextUtils.isEmpty(pic)) {
            setPicUrl(pic);
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Corner 0 is top-left, 1 is top-right, 2 is bottom-left and 3 is bottom-right. Any other
     * value adds no alignment rule. The new params replace whatever the XML gave the accept tag.
     * Margin is in dp and is applied to all four sides only when positive; 0 or a negative value
     * leaves every margin at 0.
     */
    public void setCornerLayout(int acceptTagResId, int corner, int margin) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (corner) {
            case 0:
                lp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lp.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            case 1:
                lp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lp.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            case 2:
                lp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
            case 3:
                lp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
        }
        if (margin > 0) {
            // Converts dp to pixels for this screen's density before any margin is assigned.
            margin = ScreenUtils.dpToPx(getContext(), margin);
            lp.bottomMargin = margin;
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            lp.topMargin = margin;
        }

        acceptTagView.setImageResource(acceptTagResId);
        acceptTagView.setLayoutParams(lp);
    }
}
