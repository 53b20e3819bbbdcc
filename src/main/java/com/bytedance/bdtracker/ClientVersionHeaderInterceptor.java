/*
 * Interceptor that tags requests with a version header but leaves any Dw-Ua value the caller
 * already set untouched.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the client version tag as the "Dw-Ua" header to every request of the client it is added
 * to, as the app's own requests carry it.
 */
public class ClientVersionHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Dw-Ua") == null) {
            // OkHttp requests are immutable, so a copy with the header is built and passed on
            // instead.
            request = request.newBuilder().header("Dw-Ua", CommonUtils.getClientVersionTag()).build();
        }
        return chain.proceed(request);
    }
}
