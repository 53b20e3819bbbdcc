package com.ixtebex.lang.wup;

/**
 * Selects which of the cached or network code and data a request returns.
 */
public enum DataFrom {
    /** 数据来自网络 */
    Net,
    /** 数据来自缓存 */
    Cache
}
