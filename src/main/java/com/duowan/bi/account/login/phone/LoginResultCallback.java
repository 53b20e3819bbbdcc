/*
 * Turns a password-login result from PhoneLoginClient into feedback on PhoneLoginActivity. The
 * loading indicator is hidden first, and then each result code gets its own branch: one code shows
 * nothing, one opens a dialog that offers registration through RegisterPromptListener,
 * account-state codes show fixed toasts, and all other codes fall through to a generic toast.
 */
package com.duowan.bi.account.login.phone;

import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;

class LoginResultCallback implements ThreadUtils.Callback1<PhoneLoginClient.LoginResult> {
    final PhoneLoginActivity activity;
    final String phoneNum;

    LoginResultCallback(PhoneLoginActivity loginActivity, String phone) {
        activity = loginActivity;
        phoneNum = phone;
    }

    @Override
    public void accept(PhoneLoginClient.LoginResult result) {
        // This runs before the switch, so the loading indicator is cleared for every code,
        // including the one that shows nothing.
        activity.dismissLoading();
        switch (result.code) {
            case -104:
                // 此结果码不做提示
                break;
            case 1180021:
                // Showing a dialog needs a live activity window, so the dialog is skipped once the
                // screen has been destroyed.
                if (!activity.isDestroyed()) {
                    new AlertDialogWrapper(activity)
                            .setTitle("该手机号码未注册，跳转注册界面")
                            .setCancelText("去注册")
                            .setOkText("取消")
                            .setListener(new RegisterPromptListener(this))
                            .show();
                }
                break;
            case 1180010:
                ToastHelper.showError("账号被临时冻结");
                break;
            case 1180011:
                ToastHelper.showError("账号被锁定");
                break;
            case 1180012:
                ToastHelper.showError("帐号违规被封禁");
                break;
            case 1180002:
                ToastHelper.showError("账号或密码不正确");
                break;
            default:
                // For any code not listed, the toast blames the connection when there is no
                // network; otherwise it shows the raw code, so code 5 gives "登录失败（5)".
                if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                    ToastHelper.showError("没有网络，检查网络后重试");
                }
                else {
                    ToastHelper.showError(String.format("登录失败（%s)", result.code));
                }
        }
    }
}
