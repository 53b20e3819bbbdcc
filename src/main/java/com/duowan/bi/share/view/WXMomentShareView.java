/*
 * Share-panel entry for WeChat Moments. At construction it reads whether WeChat is installed, sets
 * its icon's enabled state from that, and registers itself as the share interceptor. intercept
 * then shows a not-installed toast and returns true if WeChat was missing at that check, or false
 * otherwise. setEntity ignores its argument.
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

public class WXMomentShareView extends BaseShareView implements ToShareInterceptor {

    private View iconView;
    /**
     * Starts as true and is replaced by the WeChat check during construction.
     */
    private boolean installed = true;

    public WXMomentShareView(Context context) {
        this(context, null);
    }

    public WXMomentShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WXMomentShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshInstalled();
        setToShareInterceptor(this);
    }

    private void refreshInstalled() {
        installed = ShareManager.getInstance().isWeChatInstalled();
        iconView.setEnabled(installed);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_wx_moment_layout;
    }

    @Override
    public View getIconView() {
        // Cached after the first lookup in the layout.
        if (iconView == null) {
            iconView = findViewById(R.id.weixin_moment_iv);
        }
        return iconView;
    }

    @Override
    public void setEntity(ShareEntity entity) {

    }

    @Override
    public void setTextVisibility(int visibility) {
        findViewById(R.id.weixin_moment_tv).setVisibility(visibility);
    }

    @Override
    public boolean intercept() {
        // installed is set only in the constructor, so this reflects the WeChat install state at
        // that time.
        if (!installed) {
            ToastHelper.showError("微信未安装");
            return true;
        } else {
            return false;
        }
    }

}
