/*
 * Shows one emoticon image cell and reports clicks on it. bindData stores the image and loads a
 * local path or the picture URL into a centre-cropped image view, with auto-play only for GIFs.
 * setClickData supplies the listener and the position, so a click passes back this cell, its bound
 * image and that position. It must be called again whenever the cell is reused for another
 * position.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One emoticon image cell. bindData shows the image's picture URL (gifs play), or nothing for null;
 * a click hands the bound image and the position given by setClickData to the listener.
 */
public class DouTuImgLayout extends FrameLayout implements View.OnClickListener {

    public interface OnDataClickListener {
        void onDataClick(DouTuImgLayout owner, DouTuHotImg item, int position);
    }

    protected SimpleDraweeView imageView;
    protected DouTuHotImg hotImg;
    private OnDataClickListener clickListener;
    private int position;

    public DouTuImgLayout(Context context) {
        this(context, null, 0);
    }

    public DouTuImgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DouTuImgLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageView = new SimpleDraweeView(context);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        addView(imageView);
        setOnClickListener(this);
    }

    /**
     * The position is only stored and passed back on click; the cell itself never changes it.
     */
    public void setClickData(OnDataClickListener listener, int position) {
        this.clickListener = listener;
        this.position = position;
    }

    public void setPlaceholderImage(int resId) {
        imageView.getHierarchy().setPlaceholderImage(resId);
    }

    public void setFrescoScaleType(ScalingUtils.ScaleType scaleType) {
        imageView.getHierarchy().setActualImageScaleType(scaleType);
    }

    public void bindData(DouTuHotImg img) {
        hotImg = img;
        if (img == null) {
            // INVISIBLE, not GONE, so an empty cell keeps its place in a grid, and the old picture
            // is cleared so a recycled cell shows nothing.
            setVisibility(INVISIBLE);
            imageView.setImageURI((String) null);
            return;
        }
        setVisibility(VISIBLE);
        // A local image is shown from its localPath when that is set; otherwise the picture URL is
        // used.
        String url = img.isLocal && img.localPath != null ? img.localPath : img.getPictureUrl();
        FrescoUtils.loadImageAutoPlay(imageView, url, img.pic_type == DouTuHotImg.PIC_TYPE_GIF);
    }

    public DouTuHotImg getData() {
        return hotImg;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a listener is set and an image is bound.
        if (clickListener != null && hotImg != null) {
            clickListener.onDataClick(this, hotImg, position);
        }
    }
}
