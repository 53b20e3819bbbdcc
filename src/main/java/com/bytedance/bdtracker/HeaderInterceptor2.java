/*
 * OkHttp interceptor that rewrites each outgoing request. In debug mode, GET requests gain "os"
 * and "version" query parameters, and every request gets Dw-* identity headers, a trace id and a
 * replaced Dw-Ua. The app version and package name are read once per instance. The user agent and
 * device value are fetched on demand and kept once non-empty.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.bi.basesdk.http.HttpParamHelper;
import com.dralavo.commonutil.system.RuntimeContext;
import com.duowan.bi.model.UserModel;
import com.yy.mobile.util.CommonUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HeaderInterceptor2 implements Interceptor {
    private String appVersion = RuntimeContext.getAppVersion();
    private String userAgent;
    private String packageName = RuntimeContext.getPackageName();

    public HeaderInterceptor2(boolean debugMode) {
        this.debugMode = debugMode;
    }

    private boolean debugMode;
    private String deviceHd;

    /**
     * An empty result is not kept, so the next request asks HttpParamHelper again.
     */
    private String getDeviceHd() {
        if (TextUtils.isEmpty(deviceHd)) {
            deviceHd = HttpParamHelper.getDeviceHd();
        }
        return deviceHd;
    }

    private String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = HttpParamHelper.getUserAgent();
        }
        return userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody body = request.body();

        HttpUrl oldUrl = request.url();
        // Rebuilding with the same scheme and host leaves the URL as it was, apart from any query
        // parameters added below.
        HttpUrl.Builder builder = oldUrl.newBuilder()
                .scheme(oldUrl.scheme())
                .host(oldUrl.host());

        // POST and all other methods keep the URL unchanged.
        switch (request.method().toUpperCase()) {
            case "GET":
                if (debugMode) {
                    builder.addQueryParameter("os", "android");
                    builder.addQueryParameter("version", appVersion);
                }
                break;
            case "POST":
                break;
        }

        // Dw-Ua is removed before it is added so it carries one value. The other headers use
        // addHeader, so any same-named header already on the request stays alongside the new one.
        return chain.proceed(request
                .newBuilder()
                .method(request.method(), body)
                .url(builder.build())//拼接后的新的url
                .removeHeader("Dw-Ua")
                .addHeader("Dw-Ua", getUserAgent())
                .addHeader("Dw-Uid", String.valueOf(UserModel.getUid()))
                .addHeader("Dw-State", HttpParamHelper.getState())
                .addHeader("Dw-Pkg", packageName)
                .addHeader("X-traceid", CommonUtils.getCommonTraceId())
                .addHeader("Dw-Hd", getDeviceHd())
                .build());

    }
}
