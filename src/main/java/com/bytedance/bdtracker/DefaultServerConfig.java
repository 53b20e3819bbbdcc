/*
 * A FrequencyCounter keyed by an endpoint string, whose limit is fixed for every instance.
 */
package com.bytedance.bdtracker;

/**
 * A server endpoint ("host:port") kept in AddressPool; it is kept for this many requests or failures
 * before the pool moves on to the next endpoint.
 */
public class DefaultServerConfig extends FrequencyCounter {
    /**
     * The value getLimit returns for every endpoint.
     */
    private static final int LIMIT = 3;

    public DefaultServerConfig(String key) {
        super(key);
    }

    @Override
    public int getLimit() {
        return LIMIT;
    }
}
