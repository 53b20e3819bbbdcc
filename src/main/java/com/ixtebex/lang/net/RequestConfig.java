/*
 * Per-request settings that a ProtoRequest fills in prepare: API path, cache key, method, address
 * type, query or form params, a count passed to the cache store, and whether the body is a
 * code/msg/data envelope.
 */
package com.ixtebex.lang.net;

import com.ixtebex.lang.net.Address.AddressType;

import java.util.HashMap;
import java.util.Map;

/**
 * Http请求公共配置
 *
 */
public class RequestConfig {

    // Api名称，不能为空
    public String apiName;

    // 缓存的key
    public String cacheKey;

    // Http方法
    public RequestMethod method = RequestMethod.GET;

    // 地址类型
    public AddressType addressType = AddressType.NORMAL;

    // 请求参数
    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * @return 获取请求参数
     */
    Map<String, Object> getParams() {
        // Returns the live map, so entries added by prepare and by fetchFromNet stay in this
        // config.
        return params;
    }

    public int retryCount = 0;

    public boolean unwrapData = true;
}
