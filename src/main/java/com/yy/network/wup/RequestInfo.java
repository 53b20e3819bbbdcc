/*
 * Holds one call's servant name, function name, cache key and parameters, which a request fills in
 * configure and the request body encodes.
 */
package com.yy.network.wup;

import java.util.HashMap;
import java.util.Map;

public class RequestInfo {
    public String cacheKey;
    public String servantName = "hezi";
    public String funcName;
    Map<String, Object> params = new HashMap<>();

    public void putParam(String key, Object value) {
        // A null key or value is dropped rather than stored, so a parameter can never be set to
        // null.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }
}
