/*
 * OkHttp interceptor that resends a request while its response is unsuccessful, up to retryCount
 * extra times. It closes each failed response before retrying and returns the last response.
 */
package com.bytedance.bdtracker

import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.klog.api.KLog

class RetryInterceptor2 constructor(
    private val retryCount: Int = 2
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response: Response? = chain.proceed(request)
        var retryNum = 0
        while (response == null || !response.isSuccessful) {
            // Post-increment: with retryCount 2 the request is sent at most three times, and the
            // third failure is returned as it is.
            if (retryNum++ >= retryCount) {
                break
            }
            KLog.info("RetryInterceptor", "intercept retry num ", retryNum)
            response?.close()
            response = chain.proceed(request)
        }
        return response!!
    }
}
