/*
 * Marks whether data came from the network or from the cache.
 */
package com.yy.network.util;

public enum DataFrom {
    Net, Cache
}
