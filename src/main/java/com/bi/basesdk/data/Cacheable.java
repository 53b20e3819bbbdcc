package com.bi.basesdk.data;

/**
 * Cacheable<br></br>
 * Indicates this data can be cached by [DataCenter].
 */
public interface Cacheable {

    /**
     * Cache key for DataCenter.
     *
     * @return the String key.
     */
    String getCacheKey();
}
