/*
 * Receives each NetResult on the main thread, twice per task under the cache-then-network policy.
 */
package com.duowan.bi.net;

/**
 * 协议回调通知
 */
public interface ResultCallback {
    public void onResult(NetResult result);
}
