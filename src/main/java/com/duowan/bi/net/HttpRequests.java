/*
 * Creates single-use NetRequestTask objects and cancels requests by tag. Cancelling goes either
 * through Wup or by walking a given OkHttpClient's dispatcher.
 */
package com.duowan.bi.net;

import com.ixtebex.lang.wup.Wup;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * http 请求非阻塞方式完全封装调用类
 * <p/>
 * 特别提示：ResultCallback回调函数已经在UI线程中不用在外部切换线程
 */
public class HttpRequests {

    /**
     * 构建一个一次性请求对象
     */
    public static NetRequestTask newRequest(NetRequest request) {
        return newRequest(null, request);
    }

    public static NetRequestTask newRequest(Object tag, NetRequest request) {
        return new NetRequestTask(tag, request);
    }

    /**
     * This client replaces Wup's client for the network call, so cancelling needs the two-argument
     * cancelByTag with the same client.
     */
    public static NetRequestTask newRequest(Object tag, OkHttpClient client, NetRequest request) {
        NetRequestTask task = newRequest(tag, request);
        task.setClient(client);
        return task;
    }

    /**
     * 取消所有对应tag的请求
     */
    public static void cancelByTag(Object tag) {
        if (tag != null) {
            Wup.cancelTag(tag);
        }
    }

    /**
     * 取消所有对应tag的请求
     */
    public static void cancelByTag(Object tag, OkHttpClient client) {
        if (tag != null && client != null) {
            cancelCalls(tag, client);
        }
    }

    /**
     * Checks both queued and running calls, matching by equals against each request's tag; tag
     * must not be null here.
     */
    public static void cancelCalls(Object tag, OkHttpClient client) {
        if(client!=null){
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }

            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }
}
