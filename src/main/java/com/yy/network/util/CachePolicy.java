package com.yy.network.util;

/**
 * Where a request takes its data from; ONLY_NET is the default in the request overloads.
 */
public enum CachePolicy {
    ONLY_CACHE, // 只使用缓存
    ONLY_NET, // 只使用网络
    CACHE_NET, // 先请求缓存，再请求网络
    CACHE_PRIORITY // 优先读取缓存

}
