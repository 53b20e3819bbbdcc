/*
 * Binds a news list item of type 2 as a single tall image: the first image string supplies an
 * aspect ratio for sizing the thumbnail and a second part used as the full-size viewer URL. bind
 * hides the whole row for any other type or a null item, and shows or hides the thumbnail area
 * depending on whether images exist. lastImageUrl carries over between binds of a recycled row, so
 * sizing and loading are skipped when the same image string comes back. A tap on the thumbnail
 * area is routed through onClick to LongImageViewerActivity, and other clicks go to
 * NewsViewHolder.
 */
package com.duowan.bi.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.LongImageViewerActivity;
import com.duowan.bi.entity.NewsListItem;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.StringSplitUtils;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

public class LongImageViewHolder extends NewsViewHolder {
    private View itemView;
    private FrameLayout thumbArea;
    private SimpleDraweeView thumbView;

    /**
     * Last image string laid out and loaded by this holder; it is not cleared when the row is
     * hidden or has no images.
     */
    private String lastImageUrl;

    LongImageViewHolder(Context context, View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        thumbArea = itemView.findViewById(R.id.long_img_thumbnail_area);
        thumbView = itemView.findViewById(R.id.long_img_thumbnail_sdv);
        itemView.setTag(this);
    }

    @Override
    public void bind(NewsListItem newsItem, int position) {
        if (newsItem != null) {
            if (newsItem.mItemType == 2) {
                itemView.setVisibility(View.VISIBLE);
                super.bind(newsItem, position);
                if (newsItem.mImages != null) {
                    if (newsItem.mImages.size() > 0) {
                        thumbArea.setVisibility(View.VISIBLE);
                        thumbArea.setOnClickListener(this);
                        String imageStr = newsItem.mImages.get(0);
                        // The early return comes after visibility and the click listener are set,
                        // so a repeated image keeps its previous size and loaded image while
                        // staying clickable.
                        if (isSameImage(imageStr)) {
                            return;
                        }
                        this.lastImageUrl = imageStr;
                        float ratio = StringSplitUtils.getAspectRatio(StringSplitUtils.getFirstPart(imageStr));
                        // 显示左右15dp,上面10dp，底部15dp
                        int lrMargin = DensityUtils2.dpToPx(15);
                        int tbMargin = lrMargin;

                        int thumbWidth = ScreenUtils.getScreenWidth(AppUtils.getApplication()) - lrMargin - lrMargin;
                        // Example: a 1080 px screen at density 3 gives 1080 - 45 - 45 = 990 px
                        // width; ratio 0.5 gives 1980 px height. A ratio of 0 divides to Infinity,
                        // which casts to Integer.MAX_VALUE and is then capped below.
                        int thumbHeight = (int) (thumbWidth / ratio);

                        // 最大限制为宽高比3:4
                        int thumbHeightLimit = thumbWidth * 4 / 3;
                        // With the 990 px width the cap is 990 * 4 / 3 = 1320, so the 1980 px
                        // example is cut to 1320.
                        if (thumbHeight > thumbHeightLimit) {
                            thumbHeight = thumbHeightLimit;
                        }

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
                        layoutParams.setMargins(lrMargin, DensityUtils2.dpToPx(10), tbMargin, DensityUtils2.dpToPx(15));
                        thumbArea.setLayoutParams(layoutParams);

                        FrescoUtils.loadImage(thumbView, imageStr);
                    } else {
                        thumbArea.setVisibility(View.GONE);
                    }
                } else {
                    thumbArea.setVisibility(View.GONE);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.long_img_thumbnail_area:
                // Reads the inherited newsItem field rather than an argument, so a tap does
                // nothing until an item is present there.
                if(newsItem == null){
                    return;
                }

                if (newsItem.mImages != null) {
                    // An empty image list falls through silently, while an empty string or empty
                    // second part shows the error toast.
                    if(newsItem.mImages.size()>0){
                        String imageStr=newsItem.mImages.get(0);
                        if(!TextUtils.isEmpty(imageStr)){
                            // The viewer gets the second part of the image string, while bind
                            // sizes by the first part and loads the whole string.
                            String itemUrl = StringSplitUtils.getSecondPart(imageStr);
                            if(!TextUtils.isEmpty(itemUrl)){
                                LongImageViewerActivity.start(context, itemUrl);
                            }else {
                                ToastHelper.showError("图片加载失败");
                            }
                        }else {
                            ToastHelper.showError("图片加载失败");
                        }
                    }
                }

                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private boolean isSameImage(String imageUrl) {
        // Returns false before the first successful bind, so the first image is always laid out.
        if (lastImageUrl != null) {
            return lastImageUrl.equals(imageUrl);
        }
        return false;
    }
}
