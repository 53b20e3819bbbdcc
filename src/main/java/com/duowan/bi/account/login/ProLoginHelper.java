/*
 * Holds two app-wide login calls: a check of a saved login against the server, and a pass-through
 * to the phone one-tap login client. autoLogin does nothing unless UserModel already reports a
 * login; it then sends one BiLoginRequest tagged with the caller's object and updates UserModel
 * and EventBus from the reply. Progress steps are sent under the TagProLogin tag only while
 * LogReporter.reportEnabled is set.
 */
package com.duowan.bi.account.login;

import android.content.Context;

import com.bytedance.bdtracker.BiLoginRequest;
import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.account.login.phone.PhoneLoginClient;
import com.duowan.bi.ebevent.LogoutEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.wup.ZB.LoginRsp;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请登录接口 全局处理
 */
public class ProLoginHelper {

    /**
     * 自动登录申请接口
     *
     * isLoggedIn() 保证已经登录之后才调用接口
     *
     * @param objectTag   Wup 调用标识
     * @param login_Type  登录类型
     *
     */
    public void autoLogin(Object objectTag, UserModel.LoginType login_Type){

       // Verifies a stored login with the server: states 1 and 2 clear it, 0 refreshes the profile
       // and broadcasts it, and any failed request also clears it; a cleared login posts LogoutEvent.
       if(LogReporter.reportEnabled){
           LogReporter.reportEventWithContent("TagProLogin", "ProLogin-2 : isLogin: " + UserModel.isLoggedIn());
       }

        // With no stored login the check is skipped entirely, so nothing is posted, not even
        // LogoutEvent.
        if(UserModel.isLoggedIn()){

           // The request carries the login type of the stored session as login_Type.value().
           BiLoginRequest request = new BiLoginRequest(login_Type.value());
            if(LogReporter.reportEnabled){
                LogReporter.reportEventWithContent("TagProLogin", "ProLogin-3 : LoginType: " + login_Type.value());
            }
            Wup.newTask(objectTag, request)
                    .execute(CachePolicy.ONLY_NET, new ResultCallback() {
                        @Override
                        public void onResult(WupResponse response) {
                            int code = response.getResultCode(BiLoginRequest.class);
                            LoginRsp result = response.getResult(BiLoginRequest.class);
                            // A non-negative result code with a body counts as a reply; a negative
                            // code or a missing body is handled like an expired session.
                            if (code > -1 && result != null) {
                                // Any iState other than 0, 1 or 2 changes nothing and is only
                                // reported below.
                                switch (result.iState) {
                                    case 1:
                                    case 2:
                                        UserModel.clearLogin();
                                        EventBus.getDefault().post(new LogoutEvent());
                                        LogUtil.logDebug((Object) (login_Type.value() + " 账号过期"));
                                        break;
                                    case 0:
                                        // Replaces the stored profile with the one in the reply
                                        // and keeps the login type passed in.
                                        UserModel.saveLogin(result.tProfile, login_Type);
                                        // Subscribers react to the refreshed profile;
                                        // LoginActivity, for one, finishes on this event.
                                        EventBus.getDefault().post(new UserProfileEvent(result.tProfile));
                                        break;
                                }
                                if(LogReporter.reportEnabled){
                                    LogReporter.reportEventWithContent("TagProLogin", "ProLogin-4 : LoginRsp.iState: " + result.iState);
                                }
                            } else {
                                if(LogReporter.reportEnabled){
                                    LogReporter.reportEventWithContent("TagProLogin", "ProLogin-5 :自动登录接口失败，LoginType =  " + login_Type.value());
                                }
                                LogUtil.logDebug((Object) (login_Type.value() + " 登录接口失败"));
                                UserModel.clearLogin();
                                EventBus.getDefault().post(new LogoutEvent());
                            }
                        }
                    });
        }
    }

    /**
     * 手机快捷登陆
     */
    public void requestPhoneLogin(Context context, ThreadUtils.Callback1<PhoneLoginClient.LoginResult> callback) {
        // Delegates to the PhoneLoginClient singleton; the result arrives through callback, not as
        // a return value.
        PhoneLoginClient.getInstance().loginByCredit(context, callback);
    }
}
