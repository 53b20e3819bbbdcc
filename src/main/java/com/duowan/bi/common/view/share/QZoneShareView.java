/*
 * Share button for QZone that, like the QQ button, checks once at construction for the QQ package
 * and disables itself when it is missing. onShare logs no analytics and passes the entity to
 * ShareUtils with getContext(), leaving its target fields as set by the caller.
 */
package com.duowan.bi.common.view.share;

import android.content.Context;
import android.util.AttributeSet;

import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.view.ToastHelper;

public class QZoneShareView extends BaseShareView {

    private ShareEntity shareEntity;
    /**
     * Checked once in the constructor; a missing package stops onShare before anything is shared.
     */
    private boolean qqInstalled = false;

    public QZoneShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        qqInstalled = AppUtils.isPackageInstalled("com.tencent.mobileqq", 0);
        setIconEnabled(qqInstalled);
    }

    @Override
    protected void onShare() {
        if (!qqInstalled) {
            ToastHelper.showText("未安装QQ");
            return;
        }
        try {
            if (shareEntity != null) {
                // appTarget and qqTarget are not changed here, so the entity's own values decide
                // where it goes.
                ShareUtils.share(getContext(), shareEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showError("分享出错啦！");
        }
    }

    /**
     * Ignores the entity while the view is INVISIBLE or GONE.
     */
    @Override
    public void setShareEntity(ShareEntity shareEntity) {
        if (getVisibility() == INVISIBLE || getVisibility() == GONE) {
            return;
        }
        this.shareEntity = shareEntity;
    }
}
