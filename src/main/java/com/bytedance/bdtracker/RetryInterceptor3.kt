/*
 * OkHttp interceptor that sends the same request again while the response is unsuccessful (status
 * outside 200–299) and the network is connected. It makes at most maxRetries attempts, counting
 * the first one. When RuntimeInfo.sAppContext is null, the first response is returned and no retry
 * is made.
 */
package com.bytedance.bdtracker

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.http.HttpManager
import tv.athena.util.RuntimeInfo
import tv.athena.util.NetworkUtils

class RetryInterceptor3(private val maxRetries: Int)  : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        Log.d(HttpManager.tag,"RetryInterceptor = 1 response = $response")
        val context = RuntimeInfo.sAppContext
        if (context != null) {
            // tryCount counts attempts. With maxRetries = 3, a request that keeps failing is sent
            // at most three times. With maxRetries of 1 or less, it is sent only once.
            var tryCount = 1
            while (NetworkUtils.isNetworkConnected(context) && !response.isSuccessful && tryCount < maxRetries) {
                tryCount++
                Log.d(HttpManager.tag,"RetryInterceptor = $tryCount response = $response")
                // The failed response is closed before the next proceed, so its body is released.
                response.close()
                response = chain.proceed(request)
            }
        }

        return response
    }
}
