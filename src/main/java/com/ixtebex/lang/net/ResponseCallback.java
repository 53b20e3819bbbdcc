/*
 * Receives each ProtoResult through ThreadUtils.postToMain, once or twice per task depending on
 * the policy.
 */
package com.ixtebex.lang.net;

/**
 * 异步请求结果回调
 *
 */
public interface ResponseCallback {

    public void onResult(ProtoResult result);
}
