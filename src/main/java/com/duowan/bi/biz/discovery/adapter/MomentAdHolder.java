/*
 * Renders one moment-feed row as a native feed ad. bindViews caches the row's child views once.
 * bindData then looks up the TTFeedAd cached under the item's ad id and fills the avatar, title,
 * description and random interaction counts. It picks either a single cover or a two- or
 * three-image grid from the ad's image list, and finally registers the click targets with the ad
 * so clicks and impressions are reported. When the item has no ad data or the ad is not cached,
 * clearViews blanks the row instead. bindViews must run before bindData, because bindData and
 * clearViews use the cached views directly.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.CommunityFeedAdCache;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.biz.discovery.bean.FromType;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.DigitValidator;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.ShowMoreTextView;
import com.duowan.bi.view.VideoCoverDraweeView;
import com.duowan.bi.wup.ZB.MomComment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MomentAdHolder extends BaseMomentHolder {
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView commentsView;
    private ShowMoreTextView contentView;
    private VideoCoverDraweeView coverView;
    private ViewGroup materialLayout;

    private TextView favorsView;
    private TextView shareView;
    private ViewGroup favorsLayout;
    private ViewGroup shareLayout;
    private ViewGroup commentsLayout;
    private ImageView favorsAnimView;

    private LinearLayout gridLayout;
    private SimpleDraweeView gridItem0;
    private SimpleDraweeView gridItem1;
    private SimpleDraweeView gridItem2;

    /**
     * The row view itself; bindAdInteraction casts it to ViewGroup, registers it as the ad
     * container and lists it as the first click target.
     */
    private View rootView;
    /**
     * Comment of the last bound item, replaced at the start of every bindData, including rows that
     * end up cleared.
     */
    private MomComment momComment;
    private View bottomDivider;

    public MomentAdHolder(Context context, ExtendedMomentAdapter momentAdapter, int pageFrom) {
        super(context, momentAdapter);
        FromType fromType = FromType.NULL;
    }

    /**
     * 查找相关控件，并缓存到成员变量中
     */
    @Override
    public void bindViews(View convertView) {
        // convertView is kept so the whole row can later be handed to the ad as its container
        // view.
        rootView = convertView;
        bottomDivider = convertView.findViewById(R.id.bottom_divider);
        avatarView = (SimpleDraweeView) convertView.findViewById(R.id.moment_avatar);
        nicknameView = (TextView) convertView.findViewById(R.id.moment_nickname);
        contentView = (ShowMoreTextView) convertView.findViewById(R.id.moment_content);
        coverView = (VideoCoverDraweeView) convertView.findViewById(R.id.moment_drawee_view);
        materialLayout = (ViewGroup) convertView.findViewById(R.id.moment_material_layout);
        favorsView = (TextView) convertView.findViewById(R.id.moment_favors);
        shareView = (TextView) convertView.findViewById(R.id.moment_share);
        commentsView = (TextView) convertView.findViewById(R.id.moment_comments);
        favorsLayout = (ViewGroup) convertView.findViewById(R.id.moment_favors_layout);
        shareLayout = (ViewGroup) convertView.findViewById(R.id.moment_share_layout);
        commentsLayout = (ViewGroup) convertView.findViewById(R.id.moment_comments_layout);
        favorsAnimView = (ImageView) convertView.findViewById(R.id.moment_favors_anim);
        // The grid and its three cells show multi-image ads; a single-image ad uses coverView
        // inside materialLayout instead.
        gridLayout = convertView.findViewById(R.id.gridview_layout);
        gridItem0 = convertView.findViewById(R.id.grid_item0);
        gridItem1 = convertView.findViewById(R.id.grid_item1);
        gridItem2 = convertView.findViewById(R.id.grid_item2);
    }

    /**
     * 填充数据
     */
    @Override
    public void bindData(DiscoveryItem discoveryItem, int position) {
        momComment = discoveryItem.getComment();
        // Rows without ad data clear the views and return early.
        if (momComment == null || momComment.tMoment == null || momComment.tMoment.tAd == null) {
            clearViews();
            return;
        }

        // 按广告ID取出信息流广告
        long adPositionKey = momComment.tMoment.tAd.lAdId;
        // The item carries only the ad id, not the ad object, so the holder reads the TTFeedAd
        // from the shared singleton cache.
        CommunityFeedAdCache am = CommunityFeedAdCache.getInstance();
        TTFeedAd ad = am.getAd(adPositionKey);
        // Clears the views and returns early when the ad is not cached or its interaction
        // type is -1.
        if (ad == null || ad.getInteractionType() == -1) {
            clearViews();
            return;
        }
        // The divider follows the item's checked flag and is set only on this populated path.
        bottomDivider.setVisibility(discoveryItem.isChecked() ? View.VISIBLE : View.GONE);

        // getIcon() is dereferenced directly, so any cached ad reaching this line is expected to
        // carry an icon.
        FrescoUtils.loadImage(avatarView, ad.getIcon().getImageUrl());// 头像
        nicknameView.setText(ad.getTitle());
        contentView.setText(ad.getDescription());
        // An empty or null description hides the text view, so no blank line is left under the
        // title.
        contentView.setVisibility(TextUtils.isEmpty(ad.getDescription()) ? View.GONE : View.VISIBLE);

        // A recycled row may have shown an activated favor before, so the icon and state are reset
        // to unchecked on every bind.
        favorsAnimView.setImageResource(R.drawable.ic_favor_uncheck);
        favorsView.setActivated(false);

        // 广告没有真实的互动数据，显示随机数
        favorsView.setText(String.format("%s", DigitValidator.randomInt(10, 50)));
        shareView.setText(String.format("%s", DigitValidator.randomInt(10, 30)));
        commentsView.setText(String.format("%s", DigitValidator.randomInt(10, 30)));

        List<TTImage> list = ad.getImageList();
        // Layout choice by image count: one image goes to the cover in materialLayout, two or
        // three go to the grid, and none hides both containers.
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                gridLayout.setVisibility(View.GONE);
                materialLayout.setVisibility(View.VISIBLE);
                coverView.setShowCoverImage(false);
                FrescoUtils.loadImage(coverView, list.get(0).getImageUrl());// 视频封面
            } else {
                if (list.size() == 3) {
                    FrescoUtils.loadImage(gridItem0, list.get(0).getImageUrl());
                    FrescoUtils.loadImage(gridItem1, list.get(1).getImageUrl());
                    FrescoUtils.loadImage(gridItem2, list.get(2).getImageUrl());
                    gridItem0.setVisibility(View.VISIBLE);
                    gridItem1.setVisibility(View.VISIBLE);
                    gridItem2.setVisibility(View.VISIBLE);
                }
                // With two images the third cell is INVISIBLE rather than GONE, so it keeps its
                // space and the two shown cells stay where they are in the three-image layout.
                if (list.size() == 2) {
                    FrescoUtils.loadImage(gridItem0, list.get(0).getImageUrl());
                    FrescoUtils.loadImage(gridItem1, list.get(1).getImageUrl());
                    gridItem0.setVisibility(View.VISIBLE);
                    gridItem1.setVisibility(View.VISIBLE);
                    gridItem2.setVisibility(View.INVISIBLE);
                }
                materialLayout.setVisibility(View.GONE);
                gridLayout.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridLayout.getLayoutParams();
                // Cell height is one third of the screen width minus 10dp on each side and two 5dp
                // gaps; e.g. at 1080px wide and 3px per dp, (1080 - 60 - 30) / 3 = 330px.
                params.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(10.0F) * 2 - ScreenUtils.dpToPx(
                        5.0F) * 2) / 3;
                // Setting the params back is what makes the new height take effect in the next
                // layout pass.
                gridLayout.setLayoutParams(params);
            }
        } else {
            // Ads without images show as text only.
            materialLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
        }

        // Registration comes last, after all views are filled, and is repeated on every bind of a
        // recycled row.
        bindAdInteraction(ad, position);
    }

    public void bindFromType(FromType fromType) {
    }

    /**
     * Blanks the text and hides both media containers so a recycled row keeps no content from a
     * previous ad; a null URI clears the avatar image.
     */
    private void clearViews() {
        avatarView.setImageURI((String) null);
        nicknameView.setText("");
        contentView.setText("");
        contentView.setVisibility(View.GONE);
        favorsView.setText("");
        shareView.setText("");
        commentsView.setText("");
        materialLayout.setVisibility(View.GONE);
        gridLayout.setVisibility(View.GONE);
    }

    /**
     * Collects the non-null click targets in a fixed order and passes the same set as both click
     * views and creative views, so a tap on any of them reaches the listener below.
     */
    private void bindAdInteraction(TTFeedAd ad, int position) {
        if (ad != null) {
            View[] clickViews = new View[]{rootView, avatarView, nicknameView, favorsLayout, shareLayout, commentsLayout, materialLayout};
            List<View> clickViewList = new ArrayList<>();
            for (int i = 0; i < clickViews.length; i++) {
                if (clickViews[i] != null) {
                    clickViewList.add(clickViews[i]);
                }
            }
            // A separate copy is passed, so the click list and the creative list are distinct
            // objects with the same views.
            List<View> creativeViewList = new ArrayList<>(clickViewList);

            // The listener captures position, so the reported FeedAdsClick value is the row
            // position at the time of binding.
            ad.registerViewForInteraction((ViewGroup) rootView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    // Both click callbacks report the same two events, so ordinary clicks and
                    // creative clicks are counted alike.
                    HiidoEventUtil.reportEventWithTwoProperties("MainListAdsClick", "Community", "JRTT", CommentUtils.getMomentAdId());
                    HiidoEventUtil.reportEventWithProperty("FeedAdsClick", "Community", String.valueOf(position));
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    HiidoEventUtil.reportEventWithTwoProperties("MainListAdsClick", "Community", "JRTT", CommentUtils.getMomentAdId());
                    HiidoEventUtil.reportEventWithProperty("FeedAdsClick", "Community", String.valueOf(position));
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    // Exposure reports the same ad-id property as clicks, but no position.
                    HiidoEventUtil.reportEventWithTwoProperties("MainListAdsExposure", "Community", "JRTT", CommentUtils.getMomentAdId());
                }
            });
        }
    }

}
