/*
 * Offers a local image file for sharing to QQ, QQ Zone, WeChat friends and WeChat Moments, with
 * the Kuaishou, Douyin and post-moment options hidden. Callers call shareImage to build the four
 * share entities and may call setListener to hear about success. While the dialog is attached to a
 * window it is registered with the ShareManager singleton, which reports results back through
 * onResult. Only successful results whose entity id matches this dialog's id reach the listener,
 * together with the file last passed to shareImage.
 */
package com.duowan.bi.biz.discovery;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sydero.share.ShareResultListener;
import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.duowan.bi.view.ShareDialog;

import java.io.File;

public class ImageShareDialog extends ShareDialog implements ShareResultListener {

    public ImageShareDialog(Activity context) {
        super(context);

        kuaishouLayout.setVisibility(View.GONE);
        douyinLayout.setVisibility(View.GONE);
        postMomentLayout.setVisibility(View.GONE);
    }

    ImageShareDialog.ImageShareListener listener;
    File imageFile;

    public void setListener(ImageShareDialog.ImageShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal on detach, so the singleton manager stops calling
        // back into a dialog that is no longer shown.
        ShareManager.getInstance().addCallback(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ShareManager.getInstance().removeCallback(this);
    }

    public void shareImage(File imageFile) {
        // A null file is ignored, leaving any previously set entities and imageFile unchanged.
        if (null == imageFile) return;

        this.imageFile = imageFile;
        ShareEntity.Builder builder = new ShareEntity.Builder();
        ShareEntity imageQQShareEntity = builder.
                id(IMAGE_BREAN_RESULT).
                shareType(1).
                image(imageFile).
                platformGroup(1).
                bizType(2).
                build();
        // The same builder is reused: this chain and the next two change only platformGroup,
        // bizType and wxScene, so id, shareType and image are set only in the first chain.
        ShareEntity imageQQZoneShareEntity = builder.
                platformGroup(1).
                bizType(1).
                build();
        ShareEntity imageShareWxFriendShareEntity = builder.platformGroup(2).
                wxScene(0).
                build();
        ShareEntity imageShareWxMomentShareEntity = builder.
                platformGroup(2).
                wxScene(1).
                build();

        setQZoneShareEntity(imageQQZoneShareEntity);
        setQQShareEntity(imageQQShareEntity);
        setWxShareEntity(imageShareWxFriendShareEntity);
        setMomentShareEntity(imageShareWxMomentShareEntity);
    }

    @Override
    public void onResult(ShareEntity entity, ShareResult result) {
        // Results carrying any other id, or any non-success code, are ignored, so the listener
        // hears only about successful image shares.
        if (result.getResult() == ShareResult.ResultCode.SUCCESS
                && IMAGE_BREAN_RESULT.equals(entity.getId())) {
            if (null != listener) {
                listener.onShareSuccess(this, entity, imageFile);
            }
        }
    }

    public interface ImageShareListener {
        void onShareSuccess(Dialog shareDlg, ShareEntity shareEntity, File imageFile);
    }

    private static final String IMAGE_BREAN_RESULT = "image_brean_result";
}
