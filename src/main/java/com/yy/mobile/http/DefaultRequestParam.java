/*
 * Collects single-valued and multi-valued parameters in insertion-ordered maps and joins them into
 * a URL-encoded query string; it also carries an optional CacheController. Null keys or values are
 * dropped on entry, so getParamString never meets them.
 */
package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters kept in the order they were put.
 */
public class DefaultRequestParam implements RequestParam {
    private final Map<String, String> mUrlParams = new LinkedHashMap<>();
    private final Map<String, List<String>> mUrlParamsWithArray = new LinkedHashMap<>();
    private CacheController mCacheController;

    @Override
    public void put(String key, String value) {
        // A repeated key replaces the value but keeps its first position in the order.
        if (key != null && value != null) {
            mUrlParams.put(key, value);
        }
    }

    @Override
    public void add(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        // Every value is kept, so one key can appear many times.
        List<String> values = mUrlParamsWithArray.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mUrlParamsWithArray.put(key, values);
        }
        values.add(value);
    }

    @Override
    public Map<String, String> getUrlParams() {
        // Returns the live map, so callers' changes show up in later param strings.
        return mUrlParams;
    }

    @Override
    public Map<String, List<String>> getUrlParamsWithArray() {
        return mUrlParamsWithArray;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The JVM always supports UTF-8, so this raw-string fallback is not expected to run.
            return s;
        }
    }

    @Override
    public String getParamString() {
        // Single values come first, then array values key by key, each side URL-encoded: put(a,1),
        // add(b,"x y"), add(b,z) gives a=1&b=x+y&b=z.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mUrlParams.entrySet()) {
            // An empty builder means the first pair, so no leading & is written; with no
            // parameters the result is empty.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        for (Map.Entry<String, List<String>> e : mUrlParamsWithArray.entrySet()) {
            for (String v : e.getValue()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(e.getKey())).append('=').append(encode(v));
            }
        }
        return sb.toString();
    }

    @Override
    public CacheController getCacheController() {
        return mCacheController;
    }

    @Override
    public void setCacheController(CacheController cacheController) {
        mCacheController = cacheController;
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
