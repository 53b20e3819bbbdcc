/*
 * Per-request settings that NetRequest.prepare fills and NetRequestTask reads to build the URL,
 * body, headers, cache key and timeouts.
 */
package com.duowan.bi.net;

import com.duowan.bi.net.Address.AddressType;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 协议关联参数
 */
public class RequestParams {

    public String apiName;//接口
    public String cacheKey;//缓存索引key
    public RequestMethod method = RequestMethod.GET;//默认http请求方式为GET
    public String accessToken;//token
    public AddressType addressType = AddressType.NORMAL;
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Passed to CacheStore.putString together with the cached JSON.
     */
    public int cacheTime = 0;
    /**
     * When false, the whole body is parsed into the response type and never checked for a code
     * field.
     */
    public boolean wrapped = true; // 内容是否被系统封装code,data结构
    public int connectTimeout = 30;
    public int readTimeout = 30;
    public int writeTimeout = 30;

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    Map<String, Object> getParams() {
        return params;
    }
}
