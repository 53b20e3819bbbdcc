package com.bytedance.bdtracker

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor: lets the HTTP cache keep each response for maxAge seconds.
 */
class CacheControlInterceptor(private val maxAge: Long) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request()).newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", "public, max-age=$maxAge")
            .build()
    }
}
