/*
 * Parameter store for a request: single values come back through getUrlParams and repeated ones
 * through getUrlParamsWithArray; MultipartPostRequest sends both as form parts.
 */
package com.yy.mobile.http;

import java.util.List;
import java.util.Map;

/**
 * The parameters of a request: single values, repeated values, and the cache controller to use.
 */
public interface RequestParam extends CacheControlable {
    void put(String key, String value);

    void add(String key, String value);

    Map<String, String> getUrlParams();

    Map<String, List<String>> getUrlParamsWithArray();

    /** The parameters url-encoded as "a=1&b=2". */
    String getParamString();
}
