/*
 * Shows one hot image in a full-size image view and remembers which image it shows. bindImage
 * loads the picture URL, or the thumbnail when that URL is empty, without auto-play. showImage
 * loads the URL that DoutuHelper gives for the image with auto-play on, and falls back to
 * bindImage when there is no such URL.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.duowan.bi.doutu.DoutuHelper;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One page of the hot-image action popup: the picture of one hot image. bindImage shows its
 * picture still; showImage shows it as the current page, a GIF playing.
 */
public class DouTuHotImgActionPopItemView extends FrameLayout {

    private final SimpleDraweeView imageView;
    private DouTuHotImg image;

    public DouTuHotImgActionPopItemView(Context context) {
        this(context, null);
    }

    public DouTuHotImgActionPopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new SimpleDraweeView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DouTuHotImg getImage() {
        return image;
    }

    public void bindImage(DouTuHotImg item) {
        image = item;
        String url = item == null ? null : item.getPictureUrl();
        // An empty picture URL falls back to the thumbnail URL; a null item loads a null URL,
        // which leaves the view without an image.
        if (TextUtils.isEmpty(url) && item != null) {
            url = item.fthumb;
        }
        FrescoUtils.loadImageAutoPlay(imageView, url, false);
    }

    public void showImage(DouTuHotImg item) {
        image = item;
        // The current page uses DoutuHelper's URL with auto-play, so an animated image starts
        // playing only on the page in view.
        String url = item == null ? null : DoutuHelper.urlFromData(item);
        if (TextUtils.isEmpty(url)) {
            bindImage(item);
            return;
        }
        FrescoUtils.loadImageAutoPlay(imageView, url, true);
    }
}
