/*
 * Share button for a WeChat chat. The install state comes from ShareUtils.isWxInstalled once at
 * construction and sets the icon's enabled state. onShare logs an analytics event for four
 * shareFrom values, then, if WeChat is installed, sets the chat target on the entity and shares it
 * through ShareUtils.
 */
package com.duowan.bi.common.view.share;

import android.content.Context;
import android.util.AttributeSet;

import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.view.ToastHelper;
import com.umeng.analytics.MobclickAgent;

public class WXShareView extends BaseShareView {
    /**
     * Protected, so subclasses can read or replace the entity that onShare sends.
     */
    protected ShareEntity shareEntity;
    private boolean wxInstalled = false;
    /**
     * Kept for the install check and the analytics calls.
     */
    private Context context;

    public WXShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        wxInstalled = ShareUtils.isWxInstalled(this.context);
        setIconEnabled(wxInstalled);
    }

    @Override
    protected void onShare() {
        // News, picture, GIF and H5 results each log their own event; other shareFrom values log
        // nothing.
        if (shareEntity != null) {
            if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_NEWS) {
                MobclickAgent.onEvent(context, "NewsShare", "wx");
            } else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_PIC_MATERIAL_RESULT) {
                MobclickAgent.onEvent(context, "PicMaterialShareEvent", "wx");
            } else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_GIF_MATERIAL_RESULT) {
                MobclickAgent.onEvent(context, "GifMaterialShareEvent", "wx");
            }  else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_H5_MATERIAL_RESULT) {
                MobclickAgent.onEvent(context, "H5MaterialShareEvent", "wx");
            }
        }
        // Logging has already happened when this check stops the share.
        if (!wxInstalled) {
            ToastHelper.showText("未安装微信");
            return;
        }
        try {
            if (shareEntity != null) {
                // Sets WX_CHAT where the Moments button sets WX_QUAN; the values stay on the
                // caller's entity.
                shareEntity.appTarget = ShareEntity.APP_WX;
                shareEntity.wxTarget = ShareEntity.WX_CHAT;
                ShareUtils.share(getContext(), shareEntity);
            }
        } catch (Exception e) {
            // Exceptions end in an error toast and are not rethrown.
            e.printStackTrace();
            ToastHelper.showError("分享出错啦！");
        }
    }

    @Override
    public void setShareEntity(ShareEntity shareEntity) {
        // Accepted even while the view is hidden.
        this.shareEntity = shareEntity;
    }
}
