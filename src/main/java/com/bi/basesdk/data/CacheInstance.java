package com.bi.basesdk.data;

import android.text.TextUtils;

import com.bi.basesdk.data.DataChangedEvent.State;
import com.bytedance.bdtracker.Sly;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One in-memory cache for a single entity type, keyed by Cacheable.getCacheKey and backed by the
 * given box.
 */
class CacheInstance<T extends Cacheable> {

    private Box<T> box;
    /**
     * thread-safe.
     */
    private Map<String, T> cache = new ConcurrentHashMap<>();

    /**
     * A null box is refused here, so later reads and writes need no null check.
     */
    CacheInstance(Box<T> box) {
        if (box == null) {
            throw new IllegalArgumentException("box cannot be null.");
        }

        this.box = box;
    }

    /**
     * Put entity into this cache with [Cacheable.getCacheKey].
     * The entity will override the exists one if has same key.
     *
     * @param entity the cacheable entity
     * @param save   whether persists to local store.
     */
    public void put(T entity, boolean save) {
        // Memory is updated before the store write and before the event, so the entity is already
        // in the cache when PUT listeners run.
        cache.put(entity.getCacheKey(), entity);
        if (save) {
            saveToBox(entity);
        }

        dispatchChange(entity, State.PUT);
    }

    /**
     * Put entity into this cache with [Cacheable.getCacheKey].
     * The entity will override the exists one if has same key.
     *
     * @param entities the entities
     * @param save     whether persist to store
     */
    public void putAll(Collection<T> entities, Class<T> type, boolean save) {
        // A later entity with a duplicate key overwrites an earlier one, but the event still
        // carries the whole collection.
        for (T entity : entities) {
            cache.put(entity.getCacheKey(), entity);
        }
        if (save) {
            saveAllToBox(entities);
        }

        dispatchChanges(type, entities, State.PUT);
    }

    /**
     * Get all cached entities with this type.
     *
     * @param load if true, load data from local store.
     * @return all entities if present
     */
    public Map<String, T> getAll(boolean load) {
        if (load) {
            // Replaces the whole map with the store contents, so entries put with save=false are
            // dropped.
            cache = toMap(loadAll());
        }
        // This is the live map, not a copy, so a caller's changes alter the cache.
        return cache;
    }

    /**
     * Get entity who has the same key.
     *
     * @param cacheKey the key
     * @param load     if true, load data from local store and update cache if present.
     * @return the entity with same key
     */
    public T get(String cacheKey, boolean load) {
        T t = cache.get(cacheKey);
        // The store is read only on a miss; a cached entry is never checked against the store.
        if (load && t == null) {
            t = findInBox(cacheKey);
            if (t != null) {
                cache.put(cacheKey, t);
            }
        }
        return t;
    }

    private void saveToBox(T entity) {
        box.put(entity);
    }

    private void saveAllToBox(Collection<T> entities) {
        box.put(entities);
    }

    /**
     * A null list gives null with an error log. With duplicate keys, the later list item wins.
     */
    private Map<String, T> toMap(List<T> ts) {
        if (ts == null) {
            MLog.error("CacheInstance", "toMap failed : list null!");
            return null;
        }
        Map<String, T> tMap = new ConcurrentHashMap<>();
        for (T t : ts) {
            tMap.put(t.getCacheKey(), t);
        }
        return tMap;
    }

    private List<T> loadAll() {
        return box.getAll();
    }

    private T findInBox(String cacheKey) {
        // Loads the full list on every lookup and scans it from the end, so the last matching item
        // wins.
        List<T> list = box.getAll();
        for (int index = list.size() - 1; index >= 0; index--) {
            final T item = list.get(index);
            if (TextUtils.equals(cacheKey, item.getCacheKey())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The event type is the runtime class of the entity, not a declared type.
     */
    private void dispatchChange(T entity, State state) {
        Sly.Companion.postMessage(new DataChangedEvent(entity.getClass(), Collections.singleton(entity), state));
    }

    private void dispatchChanges(Class<T> type, Collection<T> entities, State state) {
        Sly.Companion.postMessage(new DataChangedEvent(type, entities, state));
    }
}
