/*
 * Carries the outcome of one cache or network phase: the code, message, data source and failing
 * host. The data itself is read back from the request.
 */
package com.duowan.bi.net;

import com.ixtebex.lang.wup.DataFrom;

public class NetResult {

    private NetRequest request;
    //内部组装或者服务端返回，code>=0表示请求成功，code<0表示请求失败
    public int code = ErrorCode.ERR_DEFAULT;
    //内部组装或者服务端返回的消息提示
    public String message;
    //统一产出标志
    public DataFrom dataFrom;
    //连接地址
    public String address;

    /**
     * @param from 统一产出
     */
    public NetResult(NetRequest request, DataFrom from) {
        this.request = request;
        this.dataFrom = from;
    }

    /**
     * 调用协议时应该先判断结果是否OK
     */
    public <A, B extends NetRequest<A>> A getData(Class<B> cls) {
        // cls only fixes the type A; the value comes from request.fetch for this result's source.
        return (A) request.fetch(dataFrom);
    }
}
