/*
 * Runs QQ login for a BaseActivity in three stages: the QQ SDK authorizes the user, the helper
 * fetches the QQ user info, then it logs in with the app server using the token, openid and raw
 * user-info JSON. The SDK reports authorization to QQLoginListener, directly or through
 * handleActivityResult, which the owning activity must call from onActivityResult; QQLoginListener
 * stores openId, accessToken and expiresIn and starts QQUserInfoListener. On server success the
 * profile is saved in UserModel, screens are closed and UserProfileEvent is posted, while a
 * user-info ret of 100030 triggers reAuthAndLogin, at most three times per helper. Server tasks
 * are tagged with this helper's hashCode so cancelRequests can drop them.
 */
package com.duowan.bi.account.login;

import android.app.Activity;
import android.content.Intent;

import com.sydero.share.ShareManager;
import com.bytedance.bdtracker.RegisterUserRequest;
import com.bytedance.bdtracker.ReportErrorRequest;
import com.bytedance.bdtracker.LogReporter;
import com.bytedance.bdtracker.ReportLoginRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DeviceInfoUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.RegisterUserRsp;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQLoginHelper {

    private BaseActivity activity;
    private IUiListener listener;
    private Tencent tencent;
    private String openId;
    private String accessToken;
    private String expiresIn;
    /**
     * Time of the last accepted authorization callback; a repeat within 1000 ms is dropped, e.g. a
     * second onComplete 400 ms after the first returns at once.
     */
    private long lastClickTime = 0;

    private boolean fromFw = false;

    /**
     * Permission scope passed to every login and reAuth call.
     */
    private String scope = "all";
    /**
     * Stays true, so a success outside fromFw finishes the host activity.
     */
    private boolean finishOnSuccess=true;
    /**
     * Counts re-authorizations over the helper's life and is never reset, so at most three
     * reAuthAndLogin runs happen per instance.
     */
    private int retryCount = 0;

    public QQLoginHelper(BaseActivity activity, boolean fromFw) {
        this.activity = activity;
        this.fromFw = fromFw;
        this.listener = new QQLoginListener();
        this.tencent = ShareManager.getInstance().getTencent();
        // The QQ SDK must be set up in ShareManager before the first QQ tap, or construction
        // throws here.
        if (tencent == null) {
            throw new RuntimeException("QQ sdk未被初始化");
        }
    }

    private void reAuthAndLogin() {
        // Runs on the main thread; once re-authorization completes, a fresh login reuses the same
        // listener, so the normal flow restarts at QQLoginListener.onComplete.
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                tencent.reAuth(activity, scope, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        tencent.login(activity, scope, listener);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // On error or cancel only the spinner is hidden; no toast is shown.
                        activity.dismissLoading();
                    }

                    @Override
                    public void onCancel() {
                        activity.dismissLoading();
                    }
                });
            }
        });
    }

    public boolean startQQLogin() {
        if (ShareManager.getInstance().isQqInstalled()) {
            // Returns right after launching; the outcome arrives later in listener.
            tencent.login(activity, scope, listener);
            return true;
        } else {
            ToastHelper.showError("QQ未安装");
            return false;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logDebug((Object) ("onActivityResult resultCode: " + resultCode + "; requestCode: " + requestCode));
        // The SDK gets the result first; for the code pairs below the data is also passed to
        // handleResultData, and if both deliver onComplete the one-second guard in QQLoginListener
        // drops the second.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        if (data == null || listener == null) {
            return;
        }
        // Other result and request code pairs end after onActivityResultData.
        if ((resultCode == Activity.RESULT_OK || resultCode == 11101)
                && (requestCode == 11101 || requestCode == 10100)) {
            try {
                Tencent.handleResultData(data, listener);
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showError("QQ登录失败！");
                // Reported as reportLogin(1, 2), the same pair the other QQ failure paths use.
                ReportLoginRequest.reportLogin(1, 2);
            }
        }
    }

    public void cancelRequests() {
        // Drops server tasks tagged with this helper's hashCode, which is the tag the
        // RegisterUserRequest task uses.
        Wup.cancelTag(hashCode());
    }

    public class QQLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // 防止短时间内重复回调
            if ((System.currentTimeMillis() - lastClickTime) <= 1000) {
                return;
            }
            // Stamped before parsing, so even a callback with bad JSON blocks repeats for one
            // second.
            lastClickTime = System.currentTimeMillis();

            activity.showLoading();
            JSONObject o = (JSONObject) response;
            // A missing key skips the rest of this block, but the user-info request below still
            // runs with whatever token the SDK already holds.
            try {
                openId = o.getString("openid");
        		accessToken = o.getString("access_token");
        		expiresIn = o.getString("expires_in");
		        tencent.setOpenId(openId);
		        tencent.setAccessToken(accessToken, expiresIn);
            } catch (Exception e) {
                e.printStackTrace();
            }

            UserInfo userInfo = new UserInfo(activity.getApplication(), tencent.getQQToken());
            userInfo.getUserInfo(new QQUserInfoListener());
        }

        @Override
        public void onError(UiError uiError) {
            ReportLoginRequest.reportLogin(1, 2);
            if (uiError != null) {
                ToastHelper.showError("注册用户失败！" + uiError.errorDetail + " " + uiError.errorMessage);
                ReportErrorRequest.reportError(0,
                        "TencentLogin detail: " + uiError.errorDetail + "; message" + uiError.errorMessage);
            } else {
                ToastHelper.showText("登录出错！");
            }
        }

        @Override
        public void onCancel() {
            ToastHelper.showText("登录取消了！");
        }
    }

    public class QQUserInfoListener implements IUiListener {

        @Override
        public void onError(UiError uiError) {
            ReportLoginRequest.reportLogin(1, 2);
            activity.dismissLoading();
            if (uiError != null) {
                LogUtil.logDebug((Object) uiError.errorDetail);
                LogUtil.logDebug((Object) uiError.errorMessage);
                ToastHelper.showError("注册用户失败！" + uiError.errorDetail + " " + uiError.errorMessage);
                ReportErrorRequest.reportError(0,
                        "UserInfo detail: " + uiError.errorDetail + "; message" + uiError.errorMessage);
            } else {
                ToastHelper.showError("注册用户失败！");
            }
        }

        @Override
        public void onCancel() {
            activity.dismissLoading();
            ToastHelper.showText("已取消！");
        }

        @Override
        public void onComplete(Object userInfo) {
            // The raw JSON is kept for the server request whatever ret says.
            String json = userInfo.toString();
            // Stays 0 when the reply is not a JSONObject and is only used in the failure report
            // below.
            int qCode = 0;
            if (userInfo instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject) userInfo;
                qCode = jsonObj.optInt("ret");
                // 授权失效时重新授权，最多重试 3 次
                if (qCode == 100030 && retryCount < 3) {
                    retryCount++;
                    reAuthAndLogin();
                    return;
                }
            }
            // Copied to a final local so the anonymous callback can read it.
            final int finalQCode = qCode;

            // Sends the QQ login type, the access token and openid saved by QQLoginListener, and
            // the full user-info JSON.
            RegisterUserRequest req = new RegisterUserRequest(UserModel.LoginType.QQ.value(), accessToken, openId, json);
            // Tagged with the outer helper's hashCode, not the listener's, so cancelRequests
            // matches it.
            Wup.newTask(QQLoginHelper.this.hashCode(), req)
                    .execute(CachePolicy.ONLY_NET, new ResultCallback() {
                        @Override
                        public void onResult(WupResponse response) {
                            // The spinner is hidden before the result is checked, on success and
                            // failure alike.
                            activity.dismissLoading();

                            int code = response.getResultCode(RegisterUserRequest.class);
                            RegisterUserRsp result = response.getResult(RegisterUserRequest.class);
                            LogUtil.logDebugWithTag("login", "code:" + code + ",result" + result);
                            // Success needs a non-negative code, a body and a profile; anything
                            // else takes the failure branch.
                            if (code > -1 && result != null && result.tProfile != null) {
                                ToastHelper.showSuccess("登录成功！");
                                UserModel.saveLogin(result.tProfile, UserModel.LoginType.QQ);

                                // With fromFw set, AppUtils.finishActivities runs instead of
                                // finishing only the host activity.
                                if (fromFw) {
                                    AppUtils.finishActivities();
                                } else if(finishOnSuccess){
                                    activity.finish();
                                }
                                EventBus.getDefault().post(new UserProfileEvent(result.tProfile));
                                ReportLoginRequest.reportLogin(1, 1);
                                EventReporter.reportEventContent(activity,
                                        "ZBUserLoginEvent",
                                        "QQ");
                            } else {
                                LogReporter.reportEventWithContent("QLoginError", "qCode = " + finalQCode + ", code = " + code + ";  hiidoId = " + CommonUtils.getHdid2() + ", mode= " + DeviceInfoUtils.getModel());

                                ToastHelper.showError("登录失败！请重试");
                                // The server code is added to 2 for the report, e.g. code 0 with
                                // no profile reports 2 and code -3 reports -1.
                                ReportLoginRequest.reportLogin(1, 2 + code);
                            }
                        }
                    });
        }
    }
}
