/*
 * OkHttp interceptor that rewrites each request to be served from the cache only when the device
 * is offline, accepting entries up to maxStale seconds stale; online requests pass through
 * unchanged.
 */
package com.bytedance.bdtracker

import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo

/**
 * Without a network, answers from the HTTP cache with entries up to maxStale seconds past
 * their age.
 */
class TimeoutInterceptor(private val maxStale: Long) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!NetworkUtils.isNetworkConnected(RuntimeInfo.sAppContext)) {
            // With onlyIfCached and no usable entry, OkHttp answers 504 without using the network;
            // maxStale is narrowed to Int, so it must fit that range.
            request = request.newBuilder()
                .cacheControl(CacheControl.Builder().onlyIfCached().maxStale(maxStale.toInt(), TimeUnit.SECONDS).build())
                .build()
        }
        return chain.proceed(request)
    }
}
