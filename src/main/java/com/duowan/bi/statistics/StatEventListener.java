/*
 * Declares three event overloads: a bare key, a key with one value, or a key with a string map.
 */
package com.duowan.bi.statistics;

import java.util.Map;

public interface StatEventListener {
    public void onEvent(String key);

    public void onEvent(String key, String value);

    public void onEvent(String key, Map<String, String> map);
}
