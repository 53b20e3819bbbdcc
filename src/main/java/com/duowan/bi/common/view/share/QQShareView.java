/*
 * Share button that sends the current entity to QQ. The constructor checks once whether the QQ
 * package is installed and disables the icon when it is not. onShare logs an analytics event
 * chosen by the entity's shareFrom, then, if QQ is present, stamps the QQ targets on the entity
 * and hands it to ShareUtils with appContext.
 */
package com.duowan.bi.common.view.share;

import android.content.Context;
import android.util.AttributeSet;

import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.view.ToastHelper;
import com.umeng.analytics.MobclickAgent;

public class QQShareView extends BaseShareView {

    private ShareEntity shareEntity;
    /**
     * Computed only in the constructor, so installing QQ later has no effect until this view is
     * created again.
     */
    private boolean qqInstalled = false;
    /**
     * Kept for the analytics calls in onShare.
     */
    private Context context;

    public QQShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        qqInstalled = AppUtils.isPackageInstalled("com.tencent.mobileqq", 0);
        setIconEnabled(qqInstalled);
    }

    @Override
    protected void onShare() {
        // Events are logged before the install check, so a tap is counted even when sharing stops
        // below; shareFrom values other than these four log nothing.
        if (shareEntity != null) {
            if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_NEWS) {
                MobclickAgent.onEvent(context, "NewsShare", "qq");
            } else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_PIC_MATERIAL_RESULT) {
                MobclickAgent.onEvent(context, "PicMaterialShareEvent", "qq");
            } else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_GIF_MATERIAL_RESULT) {
                MobclickAgent.onEvent(context, "GifMaterialShareEvent", "qq");
            } else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_H5_MATERIAL_RESULT) {
                MobclickAgent.onEvent(context, "H5MaterialShareEvent", "qq");
            }
        }
        if (!qqInstalled) {
            ToastHelper.showText("未安装QQ");
            return;
        }
        try {
            // A null entity shares nothing and shows no message.
            if (shareEntity != null) {
                // The entity is modified in place, so these target fields remain set on the
                // caller's object afterwards.
                shareEntity.appTarget = ShareEntity.APP_QQ;
                shareEntity.qqTarget = ShareEntity.QQ_DEFAULT;
                ShareUtils.share(appContext, shareEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showError("分享出错啦！");
        }
    }

    @Override
    public void setShareEntity(ShareEntity shareEntity) {
        // While hidden, the previous entity is kept (null if none was ever set).
        if (getVisibility() == INVISIBLE || getVisibility() == GONE) {
            return;
        }
        this.shareEntity = shareEntity;
    }
}
