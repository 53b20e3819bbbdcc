/*
 * A plain holder for one dbCache row, with one field per DbCacheTable column.
 */
package com.ixtebex.lang.db.cache;

public class DbCacheRecord {
    /** Columns **/
    public String key;
    public String category;
    public byte[] value;
    public Integer dataType;
    public Long updateTime;
    public Long expireTime;
}
