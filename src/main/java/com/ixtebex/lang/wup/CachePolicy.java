package com.ixtebex.lang.wup;

/**
 * Chosen per call to WupTask.execute; any value other than ONLY_CACHE or ONLY_NET runs the
 * CACHE_NET path.
 */
public enum CachePolicy {

    /**
     * 只从缓存读取，如果缓存没有，或过期，
     * 不进行网络请求
     */
    ONLY_CACHE,

    /**
     * 只进行网络请求
     */
    ONLY_NET,

    /**
     * 缓存数据和网络数据一起请求，
     * 本地缓存数据返回时调用一次onResult
     * 网络请求响应后又调用一次onResult
     */
    CACHE_NET
}
