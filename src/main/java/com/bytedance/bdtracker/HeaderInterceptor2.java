package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.bi.basesdk.http.HttpParamHelper;
import com.dralavo.commonutil.system.RuntimeContext;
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
     * The value is fetched lazily and fetched again while empty, so an early empty result is not
     * kept.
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
        // Copies the scheme and host of the original URL onto a fresh builder before query
        // parameters are added.
        HttpUrl.Builder builder = oldUrl.newBuilder()
                .d(oldUrl.n())
                .b(oldUrl.g());

        switch (request.method().toUpperCase()) {
            case "GET":
                // The os and version query parameters are added only to GET requests and only in
                // debug mode; POST requests are left unchanged.
                if (debugMode) {
                    builder.b("os", "android");
                    builder.b("version", appVersion);
                }
                break;
            case "POST":
                break;
        }

        // The existing Dw-Ua header is cleared before it is set, so only one user agent value is
        // sent.
        return chain.proceed(request
                .newBuilder()
                .method(request.method(), body)
                .url(builder.build())//拼接后的新的url
                .a("Dw-Ua")
                .a("Dw-Ua", getUserAgent())
                .a("Dw-Uid", String.valueOf(AppContextHolder.getUid()))
                .a("Dw-State", HttpParamHelper.getState())
                .a("Dw-Pkg", packageName)
                .a("X-traceid", CommonUtils.getCommonTraceId())
                .a("Dw-Hd", getDeviceHd())
                .build());

    }
}
