/*
 * A card cell that shows one feed ad from one of three sources: a NativeExpressADView rendered
 * inside the image container, a TTFeedAd whose first image and title fill the inherited views, or
 * a SpinAdRsp with image and title. Each bind method works on views supplied by
 * MaterialCardCellLayout (imgContainer, imageView, descView, typeTagView, adLogoView), so binding
 * assumes the parent has created them. A null TTFeedAd or SpinAdRsp hides the cell with INVISIBLE,
 * which keeps its space in the layout.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.duowan.bi.R;
import com.duowan.bi.entity.SpinAdRsp;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.duowan.bi.tool.view.MaterialCardCellLayout;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.dralavo.commonutil.util.LogUtil;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;

import java.util.ArrayList;
import java.util.List;

public class MaterialCardADCellLayout extends MaterialCardCellLayout{

    public MaterialCardADCellLayout(Context context) {
        this(context, null, 0);
    }

    public MaterialCardADCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCardADCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling again with the view that is already shown in this cell returns early, so the ad is not
     * re-added or rendered twice.
     */
    public void bindNativeExpressAd(NativeExpressADView adView){
        // Made visible first, because an earlier null bind of another kind may have left the cell
        // INVISIBLE.
        setVisibility(View.VISIBLE);
        // The ad view is wrapped in a FrameLayout that becomes the container's first child, so
        // comparing child 0 with the ad's parent detects that this exact ad is already shown here.
        if (imgContainer.getChildCount() > 0) {
            if (imgContainer.getChildAt(0) == adView.getParent()) {
                return;
            }
        }

        if (imgContainer.getChildCount() > 0) {
            imgContainer.removeAllViews();
        }

        // A View can have only one parent, so an ad view taken from another cell must be detached
        // first or addView would throw.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        FrameLayout frameLayout = new FrameLayout(getContext());
        imgContainer.addView(frameLayout, new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The frame fills the container, while the ad gets a fixed 300dp width and the full
        // height.
        frameLayout.addView(adView, new FrameLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 300.0F), ViewGroup.LayoutParams.MATCH_PARENT));

        //开始渲染
        adView.render();

        AdData adData = adView.getBoundData();
        if (adData != null) {
            descView.setText(adData.getTitle());
            LogUtil.logDebug((Object) ("ToolMainMaterialAdapter," + adData.getTitle()));
        }

        //广告角标
        typeTagView = new ImageView(getContext());
        // A fresh tag image is made on every bind and pinned top-right with a 4dp right and 3dp
        // top margin. It replaces the inherited typeTagView reference, so later bindTTFeedAd or
        // bindSpinAd calls on this cell act on this new view.
        RelativeLayout.LayoutParams tv = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv.rightMargin = ScreenUtils.dpToPx(getContext(), 4.0F);
        tv.topMargin = ScreenUtils.dpToPx(getContext(), 3.0F);
        typeTagView.setLayoutParams(tv);
        typeTagView.setImageResource(R.drawable.material_type_ad_bg);
        imgContainer.addView(typeTagView);
    }

    /**
     * For a non-null ad this fills the image and title and shows the ad tag and logo. Unless
     * skipInteraction is set, it also registers the cell with the ad SDK and reports exposure at
     * once. With skipInteraction true, nothing is registered and no events are sent, so only the
     * visuals change.
     */
    public void bindTTFeedAd(final TTFeedAd ttFeedAd, final boolean isCnCode, final String adId, final int type,boolean skipInteraction) {
        //重置LAYOUT的visibility
        if (ttFeedAd == null) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);

            //可以被点击的view
            List<View> clickViewList = new ArrayList<>();
            // The cell is the only entry in both lists, so the whole cell is the target for both
            // normal and creative clicks.
            clickViewList.add(this);
            //触发创意广告的view（点击下载或拨打电话）
            List<View> creativeViewList = new ArrayList<>();
            creativeViewList.add(this);

            // Only the first image is shown; a null or empty list leaves imageView as it was.
            if (ttFeedAd.getImageList() != null && ttFeedAd.getImageList().size() > 0) {
                TTImage image = ttFeedAd.getImageList().get(0);
                FrescoUtils.loadImage(imageView,image.getImageUrl());
            }

            if (ttFeedAd.getTitle() != null) {
                descView.setText(ttFeedAd.getTitle());
            }
            typeTagView.setBackgroundResource(R.drawable.material_type_ad_bg);
            typeTagView.setVisibility(VISIBLE);
            adLogoView.setVisibility(VISIBLE);

            if (!skipInteraction){
                //监听事件交互，设置广告的交互监听事件
                ttFeedAd.registerViewForInteraction(
                        this, //接入方的根布局
                        clickViewList,//需要监听点击事件的view
                        creativeViewList, //可以响应点击事件的创意按钮view
                        new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                            }

                            @Override
                            public void onAdShow(TTNativeAd ttNativeAd) {
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                // Click statistics are sent only from the creative-click callback;
                                // onAdClicked and onAdShow are left empty.
                                HiidoEventUtil.reportEventWithTwoProperties("MainListAdsClick", adId, "JRTT", CommentUtils.getAdIdByType(4, isCnCode));
                                HiidoEventUtil.reportEventWithProperty("FeedAdsClick", adId, String.valueOf(type));
                            }
                        }
                );
                // Exposure is reported at bind and registration time, not from onAdShow.
                HiidoEventUtil.reportEventWithTwoProperties("MainListAdsExposure", adId, "JRTT", CommentUtils.getAdIdByType(4, isCnCode));
                HiidoEventUtil.reportEventWithProperty("FeedAdsExposure", adId, String.valueOf(type));
            }
        }
    }

    /**
     * Unlike bindTTFeedAd, this sets only the image, title and tag: it registers no click
     * handling, sends no statistics and leaves adLogoView untouched.
     */
    public void bindSpinAd(SpinAdRsp ad) {
        //重置LAYOUT的visibility
        if (ad == null) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            //加载图片
            if (ad.imgUrl() != null) {
                FrescoUtils.loadImage(imageView, ad.imgUrl());
                // A new hierarchy with FIT_CENTER scaling is installed so the whole ad image fits
                // inside imageView without cropping.
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                imageView.setHierarchy(builder.build());
            }
            //标题
            descView.setText(ad.title());
            //图标
            typeTagView.setBackgroundResource(R.drawable.material_type_ad_bg);
            typeTagView.setVisibility(VISIBLE);
        }
    }
}
