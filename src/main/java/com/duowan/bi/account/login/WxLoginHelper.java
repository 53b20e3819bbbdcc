/*
 * Runs WeChat login for a BaseActivity: startWxLogin sends an authorization request to the WeChat
 * app, and the outcome comes back as a ResultCodeEvent on EventBus, which this helper hears from
 * construction until release. Code 2 carries the WeChat code in its message, which goes to the
 * server in a RegisterUserRequest; a successful reply saves the profile in UserModel, closes
 * screens and posts UserProfileEvent. Every other code only hides the loading indicator, with a
 * toast for 3 and 4. The owner must call release when it is destroyed, as LoginActivity does, to
 * unregister and cancel tasks tagged with this helper's hashCode.
 */
package com.duowan.bi.account.login;

import com.sydero.share.ShareManager;
import com.bytedance.bdtracker.RegisterUserRequest;
import com.bytedance.bdtracker.ReportLoginRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.ebevent.ResultCodeEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.RegisterUserRsp;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxLoginHelper {

    private BaseActivity activity;
    private IWXAPI wxApi;
    private boolean fromFw = false;

    public WxLoginHelper(BaseActivity activity, boolean fromFw) {
        this.activity = activity;
        this.fromFw = fromFw;
        this.wxApi = ShareManager.getInstance().getIWXAPI();

        // Throws before registering with EventBus, so a failed construction leaves no subscription
        // behind.
        if (wxApi == null) {
            throw new RuntimeException("微信sdk未被初始化！");
        }
        // From here the helper receives every ResultCodeEvent posted while it is registered, not
        // only replies to its own request.
        EventBus.getDefault().register(this);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        Wup.cancelTag(hashCode());
    }

    public boolean startWxLogin() {
        if (ShareManager.getInstance().isWxInstalled()) {
            // 微信登录
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is the bi_ prefix plus the current time in milliseconds, so each request
            // gets its own value.
            req.state = "bi_" + System.currentTimeMillis();
            wxApi.sendReq(req);
            return true;
        } else {
            ToastHelper.showError("微信未安装");
            return false;
        }
    }


    /**
     * Delivered on the main thread, so toasts and dismissLoading run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinAuthFinish(ResultCodeEvent event) {
        switch (event.code) {
            case 2: // 授权成功，用code换取登录信息
                final String code = event.message;

                LogUtil.logDebugWithTag("devlog", "wx Code received");
                // For WeChat the auth code goes in the token slot, with empty openid and user-info
                // strings, unlike the QQ request.
                RegisterUserRequest req = new RegisterUserRequest(UserModel.LoginType.WX.value(), code, "", "");
                // Tagged with this helper's hashCode, so release cancels it.
                Wup.newTask(hashCode(), req)
                        .execute(CachePolicy.ONLY_NET, new ResultCallback() {
                            @Override
                            public void onResult(WupResponse response) {
                                activity.dismissLoading();

                                // This local shadows the WeChat code above; here it is the server
                                // result code.
                                int code = response.getResultCode(RegisterUserRequest.class);
                                RegisterUserRsp result = response.getResult(RegisterUserRequest.class);
                                LogUtil.logDebugWithTag("login", "code:" + code + ",result" + result);
                                if (code > -1 && result != null && result.tProfile != null) {
                                    ToastHelper.showSuccess("登录成功！");
                                    UserModel.saveLogin(result.tProfile, UserModel.LoginType.WX);

                                    // There is no finishOnSuccess check here: outside fromFw the
                                    // host activity always finishes.
                                    if (fromFw) {
                                        AppUtils.finishActivities();
                                    } else {
                                        activity.finish();
                                    }
                                    EventBus.getDefault().post(new UserProfileEvent(result.tProfile));
                                    ReportLoginRequest.reportLogin(2, 1);
                                    EventReporter.reportEventContent(activity,
                                            "ZBUserLoginEvent",
                                            "微信");
                                } else {
                                    ToastHelper.showError("登录失败！");
                                    // Every failure is reported as (2, 2), without the server code
                                    // that the QQ path adds.
                                    ReportLoginRequest.reportLogin(2, 2);
                                }
                            }
                        });

                break;
            case 3: // 授权登录取消
                ToastHelper.showText("微信授权登录取消了");
                activity.dismissLoading();
                break;
            case 4: // 拒绝微信授权登录
                ToastHelper.showText("拒绝微信授权登录");
                activity.dismissLoading();
                break;
            // Any other code, including unknown ones, only hides the spinner.
            default:
                activity.dismissLoading();
                break;
        }
    }
}
