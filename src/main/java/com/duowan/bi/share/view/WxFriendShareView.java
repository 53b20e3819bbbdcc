/*
 * Share-panel entry for WeChat friends. At construction it reads whether WeChat is installed and
 * sets its icon's enabled state from that. intercept shows a not-installed toast and returns true
 * when WeChat was missing at that check, otherwise false. setEntity ignores its argument.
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

public class WxFriendShareView extends BaseShareView implements ToShareInterceptor {

    private View iconView;
    /**
     * Starts as true and is overwritten by the WeChat check in the constructor.
     */
    private boolean installed = true;

    public WxFriendShareView(Context context) {
        this(context, null);
    }

    public WxFriendShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WxFriendShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshInstalled();
    }

    private void refreshInstalled() {
        installed = ShareManager.getInstance().isWeChatInstalled();
        iconView.setEnabled(installed);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_wx_friend_layout;
    }

    @Override
    public View getIconView() {
        // Found in the layout on the first call and cached after that.
        if (iconView == null) {
            iconView = findViewById(R.id.weixin_friend_iv);
        }
        return iconView;
    }

    @Override
    public void setEntity(ShareEntity entity) {

    }

    @Override
    public void setTextVisibility(int visibility) {
        findViewById(R.id.weixin_friend_tv).setVisibility(visibility);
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
