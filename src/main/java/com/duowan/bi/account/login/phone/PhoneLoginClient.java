/*
 * Talks to a phone-account cloud service through JSON POSTs for SMS registration, password reset,
 * and password or credit login, then hands a successful login to the app's own login request. Each
 * public call builds the shared device fields and posts through postRequest. The blocking read
 * runs in a task submitted to ThreadUtils, and a LoginResult goes to the caller's callback on the
 * main thread. Tokens from one step are kept in fields for the next, so requestRegisterSmsCode
 * must come before registerByMobile and requestPasswordStrategy before modifyPassword. The latest
 * handle is kept in currentRequest so cancel2 can stop it.
 */
package com.duowan.bi.account.login.phone;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bytedance.bdtracker.BiLoginRequest;
import com.bytedance.bdtracker.LogReporter;

import com.duowan.bi.LazyValue;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.IpUtils;
import com.duowan.bi.utils.PasswordUtils;
import com.duowan.bi.wup.ZB.LoginRsp;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.dralavo.commonutil.util.LogUtil;

import java.security.GeneralSecurityException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Biu项目专属手机号登录接口
 */
public class PhoneLoginClient {
    /**
     * create builds the client behind getInstance; its argument type is Void, which is why
     * getInstance passes null.
     */
    private static final LazyValue<PhoneLoginClient, Void> singletonHolder = new LazyValue<PhoneLoginClient, Void>() {
        @Override
        protected PhoneLoginClient create(Void aVoid) {
            return new PhoneLoginClient();
        }
    };

    public static PhoneLoginClient getInstance() {
        return singletonHolder.get(null);
    }


    /**
     * Content type of every request body built by postRequest.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Private so instances come only through getInstance.
     */
    private PhoneLoginClient() {

    }

    /**
     * The callback value from the regmobile/check reply, sent back by registerByMobile; it stays
     * null until requestRegisterSmsCode has parsed a reply.
     */
    private String callbackToken;
    /**
     * The callback value from the modifypwd/getverifycode reply, sent back by modifyPassword; it
     * stays null until that second step has parsed a reply.
     */
    private String verifyCallback;
    /**
     * Handle of the most recently started request and the only one cancel2 reaches; each start
     * overwrites it, so an earlier request can no longer be cancelled through this client.
     */
    private RequestHandle currentRequest;

    /**
     * Outcome handed to callbacks. Because of the defaults, a reply that failed to arrive or parse
     * before errcode was read reaches the callback as code -1, empty msg and uid 0.
     */
    public static class LoginResult {
        public long uid;
        public int code = -1;
        public String msg = "";

        @Override
        public String toString() {
            return "code:" + code + " msg:" + msg + " uid:" + uid;
        }
    }
    /**
     * Set by the worker tasks whenever isSslError matches a caught exception; nothing here clears
     * it.
     */
    private boolean sslFailed = false;

    /**
     * Asks for the registration SMS code for mobile and stores the reply's callback token for
     * registerByMobile; nothing is returned, so only cancel2 can stop it.
     */
    public void requestRegisterSmsCode(final String mobile, final ThreadUtils.Callback1<LoginResult> callback) {
        try {
            JSONObject o = buildCommonParams();
            o.put("mobile", mobile);

            final RequestHandle handle = postRequest("regmobile/check", o);
            handle.setListener(ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    final LoginResult result = new LoginResult();
                    try {
                        String responseJson = handle.readBody();
                        JSONObject resp = new JSONObject(responseJson);

                        // Read before errmsg and errcode, so a reply without callback leaves
                        // result at its defaults even when the server sent an error code.
                        callbackToken = resp.getString("callback");
                        result.msg = resp.getString("errmsg");
                        result.code = resp.getInt("errcode");

                        Log.i("PhoneLoginClient", String.format("getRegisterSmsCode result code:%d msg:%s uid:%d",
                                result.code, result.msg, result.uid));

                    } catch (Exception e) {
                        // A failed read or parse lands here. For example, a non-2xx status makes
                        // readBody return "", new JSONObject("") throws, and the callback still
                        // gets code -1.
                        if (isSslError(e)) {
                            sslFailed = true;
                        }
                    }

                    // A handle stopped through cancel3 drops the callback, so the caller gets no
                    // late result.
                    if (!handle.isCancelled()) {
                        ThreadUtils.postToMainThread(callback, result);
                    }
                }
            }));
            currentRequest = handle;
        } catch (Exception e) {
            // When building the request throws, currentRequest is cleared and no callback is ever
            // posted.
            currentRequest = null;
        }
    }

    /**
     * Registers mobile with an encrypted password and the SMS code. Returns the handle, or null if
     * building the request throws, in which case the callback never runs.
     */
    public RequestHandle registerByMobile(final Context context, final String mobile,
                                          final String password, String smsCode, final ThreadUtils.Callback1<LoginResult> callback) {
        try {
            JSONObject o = buildCommonParams();
            o.put("mobile", mobile);
            o.put("password", PasswordUtils.encrypt(password));
            o.put("sms_code", smsCode);
            // Token from the last requestRegisterSmsCode reply; null if that call has not
            // completed.
            o.put("callback", callbackToken);

            final RequestHandle handle = postRequest("regmobile/register", o);
            handle.setListener(ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    final LoginResult result = new LoginResult();
                    try {
                        String responseJson = handle.readBody();
                        JSONObject resp = new JSONObject(responseJson);

                        result.msg = resp.getString("errmsg");
                        result.code = resp.getInt("errcode");
                        // uid is read after errcode, so a reply with an error code but no uid
                        // still carries code and msg to the callback.
                        result.uid = resp.getLong("uid");

                        Log.i("PhoneLoginClient", String.format("login by register result code:%d msg:%s uid:%d",
                                result.code, result.msg, result.uid));

                        // Only a zero errcode starts the app-side login, with fromRegister true so
                        // that iState 2 can open the profile completion screen.
                        if (result.code == 0) {
                            UserId userId = CommonUtils.buildBaseUserId();
                            userId.lUid = result.uid;
                            // This token is also what the profile screen receives if biServerLogin
                            // opens it.
                            userId.sAccessToken = resp.getString("access_token");
                            biServerLogin(context, userId, true, mobile);
                        }

                    } catch (Exception e) {
                        if (isSslError(e)) {
                            sslFailed = true;
                        }
                    }

                    if (!handle.isCancelled()) {
                        ThreadUtils.postToMainThread(callback, result);
                    }
                }
            }));

            currentRequest = handle;
            return handle;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fields sent with every request. A JSONException here is only printed, so the caller may get
     * an object missing the later fields.
     */
    private JSONObject buildCommonParams() {
        JSONObject o = new JSONObject();
        try {
            // Current time in milliseconds as a string, so requests made in different milliseconds
            // carry different context values.
            o.put("context", String.valueOf(System.currentTimeMillis()));
            o.put("appid", "YOUR_APP_ID");
            o.put("device_name", Build.MODEL);
            o.put("device_id", Build.SERIAL);
            o.put("client_ip", IpUtils.getLocalIp());
            o.put("ver_str", CommonUtils.getVersionName());
            o.put("terminal_type", 0x01);
            o.put("proto_ver", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }


    /**
     * Two-step start of a password reset. It first fetches the strategy for user, then requests a
     * verification code with strategy 2. verifyCallback from the second reply is kept for
     * modifyPassword.
     */
    public RequestHandle requestPasswordStrategy(final String string, final ThreadUtils.Callback1<LoginResult> callback) {
        try {
            final JSONObject o = buildCommonParams();
            o.put("user", string);
            RequestHandle handle = postRequest("modifypwd/getstrategy", o);
            handle.setListener(ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    final LoginResult result = new LoginResult();
                    try {
                        String responseJson = handle.readBody();
                        JSONObject resp = new JSONObject(responseJson);
                        String strategyCallback = resp.getString("callback");
                        int errcode = resp.getInt("errcode");
                        // A non-zero errcode stops here with the fixed message and code 12456
                        // instead of the server's values, and the second request is never sent.
                        if (errcode != 0) {
                            result.msg = "获取改密策略失败";
                            result.code = 12456;
                            ThreadUtils.postToMainThread(callback, result);
                            return;
                        }
                        // The first request's object is reused, so the second request carries the
                        // same context and device fields, with user swapped for the strategy
                        // callback.
                        o.remove("user");
                        o.put("callback", strategyCallback);
                        o.put("strategy", 2);

                        final RequestHandle verifyRequest = postRequest("modifypwd/getverifycode", o);
                        verifyRequest.setListener(ThreadUtils.submitTask(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    String responseJson = verifyRequest.readBody();
                                    JSONObject resp = new JSONObject(responseJson);
                                    result.code = resp.getInt("errcode");
                                    result.msg = resp.getString("errmsg");

                                    verifyCallback = resp.getString("callback");
                                } catch (Exception e) {
                                    if (isSslError(e)) {
                                        sslFailed = true;
                                    }
                                }

                                // Unlike the registration and login paths, this posts without
                                // checking isCancelled. It also posts when the read failed, and
                                // then code stays -1.
                                ThreadUtils.postToMainThread(callback, result);
                            }
                        }));

                        // Registered as a pending task so that cancel3 on the outer handle also
                        // cancels this call and its reading task.
                        handle.addPendingTask(verifyRequest);
                    } catch (Exception e) {
                        if (isSslError(e)) {
                            sslFailed = true;
                        }
                        // Any failure in the first step, including one while starting the second,
                        // still answers the callback with code -1.
                        ThreadUtils.postToMainThread(callback, result);
                    }
                }
            }));
            currentRequest = handle;
            return handle;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Completes the reset begun by requestPasswordStrategy, using its verifyCallback and the code
     * the user entered; the password is encrypted as in the other requests.
     */
    public RequestHandle modifyPassword(String verifyCode, String password,
                                        final ThreadUtils.Callback1<LoginResult> callback) {
        try {
            JSONObject o = buildCommonParams();
            o.put("callback", verifyCallback);
            o.put("strategy", 2);
            o.put("verifycode", verifyCode);
            o.put("password", PasswordUtils.encrypt(password));

            final RequestHandle handle = postRequest("modifypwd/modify", o);
            handle.setListener(ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    final LoginResult result = new LoginResult();
                    try {
                        String responseJson = handle.readBody();
                        JSONObject resp = new JSONObject(responseJson);

                        result.msg = resp.getString("errmsg");
                        result.code = resp.getInt("errcode");
                    } catch (Exception e) {
                        if (isSslError(e)) {
                            sslFailed = true;
                        }
                    }

                    // Posted whether or not the handle was cancelled.
                    ThreadUtils.postToMainThread(callback, result);
                }
            }));

            currentRequest = handle;
            return handle;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the exception's own type is tested, not its cause. CertificateException and
     * CertPathValidatorException already extend GeneralSecurityException, while
     * SSLHandshakeException is an IOException and needs its own test. Each match is reported when
     * LogReporter reporting is on.
     */
    private boolean isSslError(Exception e) {
        if ((e instanceof SSLHandshakeException) || (e instanceof CertificateException) ||
                (e instanceof CertPathValidatorException) || (e instanceof GeneralSecurityException)) {
            if (LogReporter.reportEnabled) LogReporter.reportEventWithContent("TagProLogin", "ProLogin-8 :手机账号登录，SSL Exception");
            return true;
        }
        return false;
    }

    /**
     * Silent login with the uid and credit saved in the stored profile. Returns null without
     * calling back when there is no profile, no tId, or the saved login type is not PHONE.
     */
    public RequestHandle loginByCredit(final Context context, final ThreadUtils.Callback1<LoginResult> callback) {
        try {
            final UserProfile profile = UserModel.getProfile();
            if (profile == null || profile.tId == null || UserModel.getLoginType() != UserModel.LoginType.PHONE) {
                return null;
            }

            JSONObject o = buildCommonParams();
            o.put("login_step", 1);
            o.put("type_login", 1);
            o.put("uid", profile.tId.lUid);
            o.put("credit", profile.tId.sCredit);

            final RequestHandle handle = postRequest("user/login", o);
            if (LogReporter.reportEnabled) LogReporter.reportEventWithContent("TagProLogin", "ProLogin-6 :手机账号自动登录，票据登录 ： =  " + profile.tId.lUid);
            handle.setListener(ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    final LoginResult result = new LoginResult();
                    try {
                        String responseJson = handle.readBody();
                        JSONObject resp = new JSONObject(responseJson);

                        result.msg = resp.getString("errmsg");
                        result.code = resp.getInt("errcode");
                        // jump_token is read only to require it. If it is missing, the exception
                        // skips biServerLogin, but code and msg are already set, so the callback
                        // still receives the server's errcode with uid 0.
                        resp.getString("jump_token");
                        // The uid comes from the stored profile, not from the reply.
                        result.uid = profile.tId.lUid;

                        LogUtil.logDebugWithTag("PhoneLoginClient", String.format("login by credit result code:%d msg:%s uid:%d",
                                result.code, result.msg, result.uid));
                        if (result.code == 0) {
                            // A profile without tBase passes an empty phone number.
                            String mobile = profile.tBase == null ? "" : profile.tBase.sPhone;
                            // fromRegister is false, so iState 2 here saves the login but does not
                            // open the profile screen.
                            biServerLogin(context, profile.tId, false, mobile);
                        } else {
                            if (LogReporter.reportEnabled) LogReporter.reportEventWithContent("TagProLogin", "ProLogin-7 :手机账号自动登录，票据登录验证失败， result.code = " + result.code);
                        }
                    } catch (Exception e) {
                        if (isSslError(e)) {
                            sslFailed = true;
                        }
                        e.printStackTrace();
                    }

                    if (!handle.isCancelled()) {
                        ThreadUtils.postToMainThread(callback, result);
                    }
                }
            }));

            currentRequest = handle;
            return handle;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Biu业务接口登录
     */
    private void biServerLogin(final Context activityContext, final UserId userId, final boolean fromRegister, final String phoneNum) {
        // Sends the cloud uid and token to the app's own service over the network only. A negative
        // result code or a missing result clears any saved login. Otherwise iState decides the
        // outcome, and a state other than 0, 1 or 2 changes nothing.
        Wup.newTask(PhoneLoginClient.this, new BiLoginRequest(UserModel.LoginType.PHONE.value(), userId)).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                int errorCode = response.getResultCode(BiLoginRequest.class);
                LoginRsp result = response.getResult(BiLoginRequest.class);
                if (errorCode < 0 || result == null) {//接口出错，清除登录信息
                    if (LogReporter.reportEnabled) LogReporter.reportEventWithContent("TagProLogin", "biServerLogin Biu业务接口登录失败");
                    UserModel.clearLogin();
                } else {
                    if (LogReporter.reportEnabled) LogReporter.reportEventWithContent("TagProLogin", "biServerLogin-1 :result.code = " + errorCode);
                    switch (result.iState) {
                        case 0://登录成功
                            UserModel.saveLogin(result.tProfile, UserModel.LoginType.PHONE);
                            EventBus.getDefault().post(new UserProfileEvent(result.tProfile));

                            break;
                        case 1://账号过期
                            UserModel.clearLogin();
                            LogUtil.logDebug((Object) "账号过期");
                            break;
                        case 2://注册成功，跳转完善资料页面
                            UserModel.saveLogin(result.tProfile, UserModel.LoginType.PHONE);
                            EventBus.getDefault().post(new UserProfileEvent(result.tProfile));

                            // The profile screen opens only for calls made with fromRegister true
                            // and a positive uid; it receives the token and phone number from the
                            // cloud login.
                            if (fromRegister && null != userId && userId.lUid > 0) {
                                if (LogReporter.reportEnabled) LogReporter.reportEventWithContent("TagProLogin", "biServerLogin-2 : userId.lUid = " + userId.lUid + ", phoneNum = " + phoneNum);
                                PhoneUserInfoModifyActivity.start(activityContext, userId.lUid, userId.sAccessToken, phoneNum);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Logs in with phone number and encrypted password through the same user/login path as
     * loginByCredit, with type_login 0 instead of 1. The callback is posted only for a non-zero
     * errcode. Success shows up through biServerLogin's saved login and UserProfileEvent, and a
     * failed read posts nothing.
     */
    public RequestHandle loginByPassword(final Context context, final String phoneNum, String password, final ThreadUtils.Callback1 callback) {
        try {
            final JSONObject o = buildCommonParams();
            o.put("login_step", 1);
            o.put("type_login", 0);
            o.put("user", phoneNum);
            o.put("password", PasswordUtils.encrypt(password));

            final RequestHandle handle = postRequest("user/login", o);
            if (LogReporter.reportEnabled) LogReporter.reportEventWithContent("TagProLogin", "login -1 : 账号密码登录Acme云, phoneNum = " + phoneNum);
            handle.setListener(ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    final LoginResult result = new LoginResult();
                    try {
                        String responseJson = handle.readBody();
                        JSONObject resp = new JSONObject(responseJson);

                        result.msg = resp.getString("errmsg");
                        result.code = resp.getInt("errcode");
                        // A successful reply without jump_token throws, so nothing is posted.
                        if (result.code == 0) resp.getString("jump_token");
                        // uid is read even for an error reply, so an error reply without uid
                        // throws here and skips the callback below.
                        result.uid = resp.getLong("uid");

                        if (result.code == 0) {
                            LogUtil.logDebugWithTag("PhoneLoginClient", String.format("login by password result code:%d msg:%s uid:%d",
                                    result.code, result.msg, result.uid));
                            UserId userId = CommonUtils.buildBaseUserId();
                            userId.lUid = result.uid;
                            userId.sAccessToken = resp.getString("access_token");
                            // fromRegister is true here as well, so a login whose iState is 2 also
                            // opens the profile completion screen.
                            biServerLogin(context, userId, true, phoneNum);
                        } else {
                            if (!handle.isCancelled()) ThreadUtils.postToMainThread(callback, result);
                            if (LogReporter.reportEnabled) LogReporter.reportEventWithContent("TagProLogin", "login -2 : 账号密码登录Acme云账号异常，responseJson = " + resp.toString() + ", phoneNum = " + phoneNum);
                        }
                    } catch (Exception e) {
                        LogUtil.logDebug((Object) "登录接口失败3");
                        if (isSslError(e)) {
                            sslFailed = true;
                        }
                    }
                }
            }));
            currentRequest = handle;
            return handle;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the POST but does not send it; the call runs only when readBody executes it. path is
     * appended to the service's base address.
     */
    public RequestHandle postRequest(String path, JSONObject jsonP) {
        String url = "https://cloudid.example/" + path;

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonP.toString());
        Request request = new Request.Builder().url(url).post(requestBody).build();

        Call call = Wup.getClient().newCall(request);
        return new RequestHandle(call);
    }

    /**
     * Cancels only currentRequest. It does nothing when that field is null, as before any request
     * or after a failed requestRegisterSmsCode.
     */
    public void cancel2() {
        if (currentRequest != null) {
            currentRequest.cancel3();
        }
    }

    /**
     * Ties one OkHttp call to the task reading it and to any follow-up work, so cancel3 can stop
     * them together and the workers can check the cancelled flag.
     */
    public static class RequestHandle {
        private Call call;
        private ThreadUtils.TaskHandle listener;

        private boolean cancelled = false;

        public RequestHandle(Call call) {
            this.call = call;
        }

        void setListener(ThreadUtils.TaskHandle listener) {
            this.listener = listener;
        }

        /**
         * Runs the call synchronously, so it blocks and belongs on a worker thread. A non-2xx
         * status returns "" instead of throwing, which then fails JSON parsing in the callers;
         * network errors are printed and rethrown.
         */
        String readBody() throws Exception {
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it.
                    return response.body().string();
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Created on first use; holds follow-up work that must be cancelled together with this
         * handle.
         */
        private List<Object> pendingTasks;

        void addPendingTask(Object task) {
            if (pendingTasks == null) pendingTasks = new ArrayList<Object>();
            pendingTasks.add(task);
        }

        /**
         * Sets cancelled first, so a worker that finishes later still skips its callback where it
         * checks isCancelled. Pending tasks are cancelled by type: nested handles recursively,
         * WupTask and Call directly, and a Runnable by removing it from the main-thread handler.
         * Other types are ignored.
         */
        public void cancel3() {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }

            if (listener != null) {
                listener.cancel(true);
            }

            if (pendingTasks != null && pendingTasks.size() > 0) {
                for (Object o : pendingTasks) {
                    if (o instanceof RequestHandle) {
                        ((RequestHandle) o).cancel3();
                    } else if (o instanceof WupTask) {
                        ((WupTask) o).cancel();
                    } else if (o instanceof Call) {
                        ((Call) o).cancel();
                    } else if (o instanceof Runnable) {
                        ThreadUtils.getMainHandler().removeCallbacks((Runnable) o);
                    }
                }
            }
        }
    }
}
