/*
 * Describes one call: servant and function names, named parameters, and an optional cache key with
 * a lifetime for the cache store.
 */
package com.ixtebex.lang.wup;

import java.util.HashMap;
import java.util.Map;

public class WupRequestInfo {

    public String servantName = "hezi";
    public String funcName;

    Map<String, Object> params = new HashMap<String,Object>();
    public String cacheKey;
    public int cacheTime = 0;

    public void addParam(String name,Object jceSeriable){
        // A null name or value is dropped silently.
        if(name == null || jceSeriable == null) {
            return;
        }
        params.put(name,jceSeriable);
    }
}
