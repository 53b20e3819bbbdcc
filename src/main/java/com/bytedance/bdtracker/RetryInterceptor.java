package com.bytedance.bdtracker;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public int maxRetries = 3;//最大重试3次
    /**
     * The count lives on the interceptor, not the call, so retries used by one request reduce
     * those left for later requests.
     */
    private int retryCount = 0;//重试次数

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Gives at most maxRetries extra attempts, four calls in all by default; the last response
        // is returned even if still unsuccessful.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            response = chain.proceed(request);
            Log.e("OkHttpLogging", "mRetryNum=" + retryCount);
        }
        return response;
    }
}
