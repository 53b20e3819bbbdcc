/*
 * Runs one WupExecutor load chosen by CachePolicy and hands each result to the listener. For any
 * policy other than ONLY_CACHE or ONLY_NET, the listener is called twice: first with the cache
 * result, then with the network result.
 */
package com.yy.network.wup;

import com.yy.network.util.CachePolicy;

/**
 * 调度任务
 */
class DispatchTask implements Runnable {
    CachePolicy policy;
    WupExecutor source;
    ResponseCallback listener;

    @Override
    public void run() {
        if (policy == CachePolicy.ONLY_CACHE) {
            source.notifyCallback(listener, source.loadFromCache());
        } else if (policy == CachePolicy.ONLY_NET) {
            source.notifyCallback(listener, source.requestFromNet());
        } else {
            source.notifyCallback(listener, source.loadFromCache());
            source.notifyCallback(listener, source.requestFromNet());
        }
    }
}
