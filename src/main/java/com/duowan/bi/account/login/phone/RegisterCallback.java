/*
 * Reacts to the registration SMS-code request made by RegisterStepOneActivity. Code 0 moves on to
 * RegisterStepTwoActivity with the number and password. One other code offers a switch to login
 * through LoginPromptListener, and any remaining code shows an error toast.
 */
package com.duowan.bi.account.login.phone;

import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;

class RegisterCallback implements ThreadUtils.Callback1<PhoneLoginClient.LoginResult> {
    /**
     * LoginPromptListener reads these fields, since it needs the activity and the phone to open
     * login and close this screen.
     */
    final RegisterStepOneActivity activity;
    final String phone;
    final String pwd;

    RegisterCallback(RegisterStepOneActivity registerStepOneActivity, String phoneNum, String password) {
        activity = registerStepOneActivity;
        phone = phoneNum;
        pwd = password;
    }

    @Override
    public void accept(PhoneLoginClient.LoginResult result) {
        activity.dismissLoading();
        switch (result.code) {
            case 0:
                ToastHelper.showSuccess("已发送短信验证码");
                RegisterStepTwoActivity.start(activity, phone, pwd);
                break;
            case 1170003:
                new AlertDialogWrapper(activity)
                        .setTitle("该手机号已注册，请前往登录")
                        .setCancelText("去登录")
                        .setOkText("取消")
                        .setListener(new LoginPromptListener(this))
                        .show();
                break;
            default:
                // For any code not listed, the toast shows a network hint when offline and
                // otherwise the raw code, for example "检测失败(7)".
                if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                    ToastHelper.showError("没有网络，检查网络后重试");
                }
                else {
                    ToastHelper.showError(String.format("检测失败(%s)", result.code));
                }
                break;
        }
    }
}
