package com.bi.basesdk.data;

/**
 * A Cacheable whose key can be set, with hooks to call around saving to and restoring from the
 * local db.
 */
public interface CacheEntity extends Cacheable {

    /**
     * Call this method when this entity is about to be saved to local db, to deal with pre-save works.
     */
    void beforeSave();

    /**
     * Call this method when this entity is restored from local db, to deal with post-restore works.
     */
    void afterRestore();

    /**
     * Set cache key.
     * @param cacheKey the cache key
     */
    void setCacheKey(String cacheKey);
}
