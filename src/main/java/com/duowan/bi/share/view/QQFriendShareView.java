/*
 * Share-panel entry for QQ friends. At construction it reads whether QQ is installed, enables or
 * disables its icon to match, and registers itself as the share interceptor. When intercept is
 * called with QQ missing at that check, it shows an error toast and returns true, otherwise false.
 * setEntity ignores its argument.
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

public class QQFriendShareView extends BaseShareView implements ToShareInterceptor {

    private View iconView;
    /**
     * Starts as true and is overwritten by refreshInstalled during construction.
     */
    private boolean installed = true;

    public QQFriendShareView(Context context) {
        this(context, null);
    }

    public QQFriendShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QQFriendShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reaches the icon through getIconView, which looks it up on first use, before the
        // interceptor is registered.
        refreshInstalled();
        setToShareInterceptor(this);
    }

    private void refreshInstalled() {
        installed = ShareManager.getInstance().isQQInstalled();
        getIconView().setEnabled(installed);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_qq_friend_layout;
    }

    @Override
    public View getIconView() {
        // The icon is looked up once and cached, so later calls return the same view.
        if (iconView == null) {
            iconView = findViewById(R.id.qq_friend_iv);
        }
        return iconView;
    }

    @Override
    public void setEntity(ShareEntity entity) {

    }

    @Override
    public void setTextVisibility(int visibility) {
        findViewById(R.id.qq_friend_tv).setVisibility(visibility);
    }

    @Override
    public boolean intercept() {
        if (!installed) {
            // The toast text says QQ is not installed.
            ToastHelper.showError("QQ未安装");
            return true;
        } else {
            return false;
        }
    }

}
