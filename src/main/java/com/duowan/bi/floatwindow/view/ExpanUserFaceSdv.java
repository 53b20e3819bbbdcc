/*
 * Round image view used as one icon in a face group's expanded strip. populateFaceViews fills a
 * LinearLayout with one icon per image of the group, each made by create with a grey 1dp circular
 * border and loaded from its image URL. When an icon is tapped, refreshBorders recolours every
 * sibling and saves the chosen image URL, relying on child order matching the group's image list.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.entity.FaceGroupRsp;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.PreferenceStore;

/**
 * Function: 展示更多人脸
 */
public class ExpanUserFaceSdv extends SimpleDraweeView {

    /**
     * Global index of the owning group, handed back by refreshBorders.
     */
    private int index;

    private String imgUrl;
    private String faceUrl;
    private FaceGroupRsp faceGroup;

    public ExpanUserFaceSdv(Context context) {
        super(context);
    }

    public void bind(FaceGroupRsp faceGroup, int index) {
        this.faceGroup = faceGroup;
        this.index = index;
    }

    public String getFaceUrl() {
        return this.faceUrl;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    /**
     * Gives this icon a border whose colour depends on type (1 gives one colour, any other value
     * another) and the rest grey; child i is matched to image i, so the parent must hold only
     * these icons in populate order.
     */
    public int refreshBorders(int type) {
        LinearLayout parent = (LinearLayout) this.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            SimpleDraweeView item = (SimpleDraweeView) parent.getChildAt(i);
            RoundingParams params = item.getHierarchy().getRoundingParams();
            if (this == item) {
                int color = type == 1 ? R.color.face_role_attacker_color :
                        R.color.face_role_victim_color;
                params.setBorder(getResources().getColor(color), ScreenUtils.dipToPx(getContext(), 1));
                String cacheKey = FaceGroupRsp.getFaceCacheKey(type, faceGroup.faceGroupId);
                PreferenceStore.putString2(cacheKey, this.faceGroup.faceGroupImgList.get(i).imgUrl);
            } else {
                params.setBorder(0xffe0e0e0, ScreenUtils.dipToPx(getContext(), 1));
            }
            item.getHierarchy().setRoundingParams(params);
        }

        return index;
    }

    private void bindUrls(String imgUrl, String faceUrl) {
        this.imgUrl = imgUrl;
        this.faceUrl = faceUrl;
        FrescoUtils.loadImage(this, imgUrl);
    }

    public static void populateFaceViews(Context context, int index, LinearLayout parent,
                                         FaceGroupRsp faceGroup, View.OnClickListener listener) {
        // Clears the strip first so icons from a previously expanded group do not remain.
        parent.removeAllViews();

        int padding = ScreenUtils.dipToPx(context, 15);
        int iconSize = ScreenUtils.dipToPx(context, 35);
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(iconSize, iconSize);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(iconSize, iconSize);

        // Every icon after the first gets a 15dp left gap; two faces span 35 + 15 + 35 = 85dp.
        lp1.leftMargin = padding;

        for (int i = 0; i < faceGroup.faceGroupImgList.size(); i++) {
            ExpanUserFaceSdv sdv = create(context, faceGroup.faceGroupImgList.get(i).imgUrl, faceGroup
                    .faceGroupImgList.get(i).faceUrl);
            // downloadAllFace is called once per icon, not once per group.
            faceGroup.downloadAllFace();
            sdv.bind(faceGroup, index);

            if (i == 0) {
                parent.addView(sdv, lp0);
            } else {
                parent.addView(sdv, lp1);
            }

            sdv.setOnClickListener(listener);
        }
    }

    private static ExpanUserFaceSdv create(Context context, String imgUrl, String faceUrl) {
        ExpanUserFaceSdv icon = new ExpanUserFaceSdv(context);

        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setBorder(0xffe0e0e0, ScreenUtils.dipToPx(context, 1));
        roundingParams.setRoundAsCircle(true);

        icon.bindUrls(imgUrl, faceUrl);
        icon.getHierarchy().setRoundingParams(roundingParams);


        return icon;
    }
}
