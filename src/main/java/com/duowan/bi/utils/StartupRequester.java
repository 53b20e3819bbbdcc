/*
 * Sends startup network requests through the Wup task API and records their outcomes in
 * PreferenceStore. loadStartupData fires the launch request, whose answer sets whether phone
 * verification is needed, and the survey request, which is sent only while the stored survey state
 * is 0. A separate chain passes the code from the anti-code response through DwItna and sends the
 * output back in a verify request whose answer is only logged. Every request goes through
 * sendRequest with network-only caching.
 */
package com.duowan.bi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdtracker.SurveyWindowRequest;
import com.bytedance.bdtracker.LaunchRequest;
import com.bytedance.bdtracker.AntiCodeVerifyRequest;
import com.bytedance.bdtracker.AntiCodeRequest;
import com.duowan.bi.R;
import com.duowan.bi.biz.survey.SurveyWebActivity;
import com.duowan.bi.wup.ZB.AntiCodeRsp;
import com.duowan.bi.wup.ZB.AntiCodeVerifyRsp;
import com.duowan.bi.wup.ZB.LaunchRsp;
import com.duowan.bi.wup.ZB.SurveyWindowRsp;
import com.dw.android.itna.DwItna;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PreferenceStore;

import java.util.Arrays;

public class StartupRequester {

    /*
     * 请求用户是否需要绑定手机弹窗
     */
    public static void requestLaunchInfo() {
        sendRequest(reqLaunchWupCallback, new LaunchRequest());
    }

    /*
     * 发送请求
     */
    private static void sendRequest(ResultCallback callback, WupRequest... request) {
        // Every task gets the class's hash code as its first argument and uses
        // CachePolicy.ONLY_NET.
        Wup.newTask(StartupRequester.class.hashCode(), request)
                .execute(CachePolicy.ONLY_NET, callback);
    }

    /*
     * 回调
     */
    private static ResultCallback reqLaunchWupCallback = new ResultCallback() {
        @Override
        public void onResult(WupResponse resp) {
            LaunchRsp rsp = resp.getResult(LaunchRequest.class);
            // Only a non-negative result code with a non-null response whose iState is 0 clears
            // the flag. Any failure, missing response or other state sets it to true.
            if (resp.getResultCode(LaunchRequest.class) >= 0 && rsp != null && rsp.iState == 0) {
                PreferenceStore.putBooleanForRes(R.string.pre_key_need_verify_phone, false);
            } else {
                PreferenceStore.putBooleanForRes(R.string.pre_key_need_verify_phone, true);
            }
        }
    };

    public static void requestAntiCode(final Context context) {
        sendRequest(new ResultCallback() {
            @Override
            public void onResult(WupResponse wupResponse) {
                AntiCodeRsp rsp = wupResponse.getResult(AntiCodeRequest.class);
                if (wupResponse.getResultCode(AntiCodeRequest.class) >= 0
                        && rsp != null) {
                    // The code string is converted to bytes with the platform default charset
                    // before DwItna gets it. A null result ends the chain.
                    byte[] res = DwItna.runItna(context, rsp.sCode.getBytes());
                    if (res != null) {
                        // Arrays.toString renders the bytes as text, so {1, -2} becomes "[1, -2]",
                        // and that text is what the verify request carries.
                        verifyAntiCode(Arrays.toString(res));
                    }
                }
            }
        }, new AntiCodeRequest());
    }

    static void verifyAntiCode(String itnaData) {
        sendAntiCodeVerify(itnaData);
    }


    private static void sendAntiCodeVerify(String itnaData) {
        sendRequest(new ResultCallback() {
            @Override
            public void onResult(WupResponse wupResponse) {
                AntiCodeVerifyRsp rsp = wupResponse.getResult(AntiCodeVerifyRequest.class);
                if (wupResponse.getResultCode(AntiCodeVerifyRequest.class) >= 0
                        && rsp != null) {
                    // Only logs the response fields; nothing is stored.
                    LogUtil.logDebug((Object) (rsp.sPcInfo + "," + rsp.sMsg + "," + rsp.iWgType));
                }
            }
        }, new AntiCodeVerifyRequest(itnaData));
    }


    public static void loadStartupData(Context context) {
        requestLaunchInfo();
        requestSurveyWindow();
    }

    private static void requestSurveyWindow() {
        // Requests only while the stored value is 0. A successful response with a jump URL stores
        // modeOne and publishes the URL through SurveyWebActivity.surveyUrl, and one without a URL
        // stores modeTwo. A failed call stores nothing.
        if (PreferenceStore.getIntForRes(R.string.pre_key_survey_window_show, AppConstants.modeNone) == 0) {
            sendRequest(new ResultCallback() {
                @Override
                public void onResult(WupResponse wupResponse) {
                    SurveyWindowRsp rsp = wupResponse.getResult(SurveyWindowRequest.class);
                    if (wupResponse.getResultCode(SurveyWindowRequest.class) >= 0
                            && rsp != null) {
                        if (!TextUtils.isEmpty(rsp.sJumpUrl)) {
                            SurveyWebActivity.surveyUrl = rsp.sJumpUrl;
                            PreferenceStore.putIntForRes(R.string.pre_key_survey_window_show, AppConstants.modeOne);
                        } else {
                            PreferenceStore.putIntForRes(R.string.pre_key_survey_window_show, AppConstants.modeTwo);
                        }
                    }
                }
            }, new SurveyWindowRequest());
        }
    }
}
