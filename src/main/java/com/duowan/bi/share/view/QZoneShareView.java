/*
 * Share-panel entry for QQ Zone. It reads the QQ install state at construction to set its icon's
 * enabled state. intercept shows a not-installed toast and returns true when QQ was missing at
 * that check, otherwise false. setEntity ignores its argument.
 */
package com.duowan.bi.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydero.share.ShareManager;
import com.sydero.share.ToShareInterceptor;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.ui.view.BaseShareView;
import com.duowan.bi.R;
import com.duowan.bi.view.ToastHelper;

public class QZoneShareView extends BaseShareView implements ToShareInterceptor {

    private View iconView;
    /**
     * Defaults to false, unlike the friend views, and refreshInstalled sets it from the QQ check.
     */
    private boolean installed;

    public QZoneShareView(Context context) {
        this(context, null);
    }

    public QZoneShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QZoneShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshInstalled();
    }

    private void refreshInstalled() {
        installed = ShareManager.getInstance().isQQInstalled();
        iconView.setEnabled(installed);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_qq_zone_layout;
    }

    @Override
    public View getIconView() {
        // Looked up from the layout on the first call and cached after that.
        if (iconView == null) {
            iconView = findViewById(R.id.qq_zone_iv);
        }
        return iconView;
    }

    @Override
    public void setEntity(ShareEntity entity) {

    }

    @Override
    public void setTextVisibility(int visibility) {
        findViewById(R.id.qq_zone_tv).setVisibility(visibility);
    }

    @Override
    public boolean intercept() {
        // This uses the value read at construction, and it is not rechecked here.
        if (!installed) {
            ToastHelper.showError("QQ未安装");
            return true;
        } else {
            return false;
        }
    }

}
