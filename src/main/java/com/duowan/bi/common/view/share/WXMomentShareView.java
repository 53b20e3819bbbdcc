/*
 * Share button for WeChat Moments. The constructor checks for the WeChat package once and disables
 * the icon if it is absent. onShare logs an analytics event for three shareFrom values, then, when
 * WeChat is installed, marks the entity for the Moments target and hands it to ShareUtils.
 */
package com.duowan.bi.common.view.share;

import android.content.Context;
import android.util.AttributeSet;

import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.view.ToastHelper;
import com.umeng.analytics.MobclickAgent;

public class WXMomentShareView extends BaseShareView {

    private ShareEntity shareEntity;
    private boolean wxInstalled = false;
    /**
     * Kept for the analytics calls in onShare.
     */
    private Context context;

    public WXMomentShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        wxInstalled = AppUtils.isPackageInstalled("com.tencent.mm", 0);
        setIconEnabled(wxInstalled);
    }

    @Override
    protected void onShare() {
        // Only news, picture and H5 results log an event here; any other shareFrom, GIF results
        // included, logs none.
        if (shareEntity != null) {
            if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_NEWS) {
                MobclickAgent.onEvent(context, "NewsShare", "wxmoment");
            } else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_PIC_MATERIAL_RESULT) {
                MobclickAgent.onEvent(context, "PicMaterialShareEvent", "wxmoment");
            } else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_H5_MATERIAL_RESULT) {
                MobclickAgent.onEvent(context, "H5MaterialShareEvent", "wxmoment");
            }
        }
        // Reached after logging, so the event is counted even when WeChat is missing.
        if (!wxInstalled) {
            ToastHelper.showText("未安装微信");
            return;
        }
        try {
            if (shareEntity != null) {
                // Written onto the caller's entity, overwriting any target set by another share
                // button that received the same object.
                shareEntity.appTarget = ShareEntity.APP_WX;
                shareEntity.wxTarget = ShareEntity.WX_QUAN;
                ShareUtils.share(getContext(), shareEntity);
            }
        } catch (Exception e) {
            // Failures are caught and shown as an error toast rather than passed to the caller.
            e.printStackTrace();
            ToastHelper.showError("分享出错啦！");
        }
    }

    @Override
    public void setShareEntity(ShareEntity shareEntity) {
        // Stored regardless of visibility, unlike the QQ and QZone buttons.
        this.shareEntity = shareEntity;
    }
}
