/*
 * Image cell for the user's own meme list, built on DouTuImgLayout. It stacks a center-cropped
 * drawee view filling the cell and then a hidden selection overlay: a half-transparent black layer
 * with a check icon in the bottom-right corner. A click on the cell passes this view and its bound
 * hotImg to the listener set through setOnDouTuImgViewClickListener. Callers show or hide the
 * overlay with the shadow visibility methods to mark selection.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserDouTuImgLayout extends DouTuImgLayout {
    private View shadowView;
    private RelativeLayout shadowLayout;
    private ImageView selectedIcon;
    public UserDouTuImgLayout(Context context) {
        this(context, null, 0);
    }

    public UserDouTuImgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserDouTuImgLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setBackgroundResource(R.drawable.doutu_stroke_bg);
        // Padding of 0.5dp lets the stroke background show as a thin border around the image.
        int padding = DensityUtils2.dpToPx(0.5f, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // Assigns the inherited imageView field, so the base class's image handling works on this
        // drawee view.
        imageView = new SimpleDraweeView(getContext());
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageView.setHierarchy(builder.build());
        setOnClickListener(this);
        addView(imageView);
        /**
         * 阴影层&选中图标
         */
        shadowLayout = new RelativeLayout(getContext());
        // 0x80000000 is black at about half alpha, which darkens the image while it stays visible.
        shadowView = new View(getContext());
        shadowView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        shadowView.setBackgroundColor(0x80000000);

        selectedIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.bottomMargin = DensityUtils.dipToPx(getContext(), 10.0);
        rlp.rightMargin = DensityUtils.dipToPx(getContext(), 10.0);
        selectedIcon.setImageResource(R.drawable.icon_user_doutu_selected);
        selectedIcon.setLayoutParams(rlp);

        shadowLayout.addView(shadowView);
        shadowLayout.addView(selectedIcon);
        // Added after the image view, so it is drawn on top of it; it starts GONE so cells begin
        // unselected.
        addView(shadowLayout);
        shadowLayout.setVisibility(GONE);
    }

    public interface OnDouTuImgViewClickListener {
        void onDouTuImgViewClick(UserDouTuImgLayout v, DouTuHotImg douTuHotImg);
    }

    private OnDouTuImgViewClickListener clickListener;

    public void setOnDouTuImgViewClickListener(OnDouTuImgViewClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onDouTuImgViewClick(this, hotImg);
        }
    }

    /**
     * Returns the overlay's visibility, so VISIBLE means the cell is shown as selected.
     */
    public int getShadowViewVisibility() {
        return shadowLayout.getVisibility();
    }

    public void setShadowViewVisibility(int visibility) {
        shadowLayout.setVisibility(visibility);
    }
}
