/*
 * A card that shows one material item, either as a video with a thumbnail or as an image, with a
 * make button that reports a click event and opens the item's action URL. The constructor inflates
 * its layout before the shared card views are looked up. The stack turns its interactivity on and
 * off through setShow and stops playback through release.
 */
package com.duowan.bi.account.sign.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.common.video.BiSimpleVideoPlayer;
import com.duowan.bi.entity.SignCardMaterialDataRsp;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.video.yplayer.YVideoPlayer;

public class SignCardMaterialLayout extends SignCardLayout implements View.OnClickListener {

    private View makeButton;
    private SimpleDraweeView materialImage;
    private BiSimpleVideoPlayer materialVideo;

    private SignCardMaterialDataRsp materialData;

    public SignCardMaterialLayout(Context context) {
        this(context, null);
    }

    public SignCardMaterialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    @Override
    protected void bindViews() {
        // Inflation has to come first, because super.bindViews finds the shared state and reload
        // views among the children added here.
        LayoutInflater.from(getContext()).inflate(R.layout.sign_card_material_layout, this);
        super.bindViews();

        materialImage = findView(R.id.material_img);
        materialVideo = findView(R.id.material_video);

        makeButton = findView(R.id.btn_make_material);
        makeButton.setOnClickListener(this);
    }

    @Override
    public void release() {
        super.release();

        // Uses the player library's static release call rather than anything tied to this card's
        // own player.
        YVideoPlayer.releaseAllVideos();
    }

    @Override
    public void setShow(boolean flag) {
        // The stack passes true only for the front card, so the buttons and video touches on the
        // cards behind stay inert.
        makeButton.setClickable(flag);
        materialVideo.setTouchable(flag);
    }

    @Override
    public void onClick(View view) {
        // The event is reported on every press, even before data arrives; navigation happens only
        // once setData has stored an item.
        if (view == makeButton) {
            EventReporter.reportEvent(getContext(), "SignMakeMaterialBtnClick");
            if (materialData != null) {
                NavigationUtils.openUrl(getContext(), materialData.sActionUrl);
            }
        }
    }

    /**
     * Only a type of exactly "video" uses the player, with a newly built image view as its
     * thumbnail that loads biImg; any other type shows biImg in the image view. Empty URLs and
     * null data leave both views as they were, though a null is still stored, so the button then
     * opens nothing.
     */
    public void setData(SignCardMaterialDataRsp material) {
        materialData = material;
        if (material != null) {
            if ("video".equals(material.biType)) {
                if (!TextUtils.isEmpty(material.biVideo)) {
                    materialVideo.setVisibility(VISIBLE);
                    SimpleDraweeView draweeView = new SimpleDraweeView(getContext());
                    FrescoUtils.loadImage(draweeView, material.biImg);
                    materialVideo.setThumbImageView(draweeView);
                    materialVideo.playVideo(material.biVideo, true, null, "");
                    materialVideo.setThumbPlay(true);
                }
            }
            else {
                if (!TextUtils.isEmpty(material.biImg)) {
                    materialImage.setVisibility(VISIBLE);
                    FrescoUtils.loadImage(materialImage, material.biImg);
                }
            }
        }
    }
}
