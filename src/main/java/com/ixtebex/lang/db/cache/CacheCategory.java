/*
 * An enum with two constants, COMMON and PROTOCEL, that name cache categories.
 */
package com.ixtebex.lang.db.cache;

public enum  CacheCategory {
    /** 通用 **/
    COMMON,
    PROTOCEL,
}
