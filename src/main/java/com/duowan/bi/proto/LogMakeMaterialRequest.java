/*
 * Reports to the statistics API that a material was made, fire-and-forget. logMakeMaterial builds,
 * signs and runs the request, and only logs the server message. The signature is an MD5 over a
 * fixed template filled with the call source and the material id.
 */
package com.duowan.bi.proto;

import android.util.Log;

import com.aliyun.common.utils.MD5Util;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;

import java.util.Locale;

public class LogMakeMaterialRequest extends NetRequest<Void> {

    private String biId;

    public LogMakeMaterialRequest(String biId) {
        this.biId = biId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiStatistics.php";
        // The key comes from toString, so biId b1 gives ProLogMakeMaterial{biId='b1'}.
        requestParams.cacheKey = toString();
        requestParams.putParam("funcName", "logMakeMaterial");
        requestParams.putParam("r", "logMakeMaterial");
        // Logged-out users are reported with uId -1.
        requestParams.putParam("uId", UserModel.isLoggedIn() ? UserModel.getUid() : -1L);
        requestParams.putParam("bi_id", biId);
        requestParams.putParam("sign", md5Sign(biId, "Android"));
    }

    @Override
    public String toString() {
        return "ProLogMakeMaterial{" +
                "biId='" + biId + '\'' +
                '}';
    }

    private Object md5Sign(String b_id, String call_from) {
        // For biId b1 this hashes func:logMakeMaterial&call_from:Android&content:b1. Only %s
        // conversions are used, so the default locale does not change the text.
        String content = String.format(Locale.getDefault(), "func:logMakeMaterial&call_from:%1$s&content:%2$s", call_from, b_id);
        return MD5Util.getMD5(content);
    }

    public static void logMakeMaterial(String biId) {
        final LogMakeMaterialRequest request = new LogMakeMaterialRequest(biId);
        // The tag comes from this instance's hashCode, and no cache policy is passed to execute.
        HttpRequests.newRequest(request.hashCode(), request).execute(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                Log.d("ProLogMakeMaterial", "onResponse: msg" + result.message);
            }
        });
    }

}
