/*
 * Handles a BiLoginRequest reply for a WeChat session: iState 1 or 2 clears the stored login, 0
 * saves the returned profile as a WX login and posts UserProfileEvent, any other iState changes
 * nothing, and a negative code or empty body clears the login. Unlike ProLoginHelper.autoLogin, no
 * LogoutEvent is posted when the login is cleared.
 */
package com.duowan.bi.account.login;

import com.bytedance.bdtracker.BiLoginRequest;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.wup.ZB.LoginRsp;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

class WxLoginCallback implements ResultCallback {

    @Override
    public void onResult(WupResponse response) {
        int code = response.getResultCode(BiLoginRequest.class);
        LoginRsp result = response.getResult(BiLoginRequest.class);
        if (code > -1 && result != null) {
            switch (result.iState) {
                case 1:
                case 2:
                    UserModel.clearLogin();
                    LogUtil.logDebug((Object) "账号过期");
                    break;
                case 0:
                    UserModel.saveLogin(result.tProfile, UserModel.LoginType.WX);
                    EventBus.getDefault().post(new UserProfileEvent(result.tProfile));
                    break;
            }
        } else {
            LogUtil.logDebug((Object) "登录接口失败");
            UserModel.clearLogin();
        }
    }
}
