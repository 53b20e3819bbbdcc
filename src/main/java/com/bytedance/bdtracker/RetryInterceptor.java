package com.bytedance.bdtracker;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public int maxRetries = 3;//最大重试3次

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Each call to intercept keeps its own count, so retries used by one request do not reduce
        // those left for later requests.
        int retryCount = 0;//重试次数
        // Gives at most maxRetries extra attempts, four calls in all by default; the last response
        // is returned even if still unsuccessful.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            response.close();
            response = chain.proceed(request);
            Log.e("OkHttpLogging", "mRetryNum=" + retryCount);
        }
        return response;
    }
}
