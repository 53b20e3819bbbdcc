package com.bi.basesdk.data;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.basesdk.service.ServiceManager;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * data manager for objectbox
 */
public class DataCenter {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile DataCenter instance;
    private IObjectBoxService objectBoxService;
    private Map<String, CacheInstance> instances = new ConcurrentHashMap<>();
    private Map<String, CacheInstance> instancesByName = new ConcurrentHashMap<>();

    /**
     * The first getInstance call needs ServiceManager to supply IObjectBoxService already.
     */
    private DataCenter() {
        objectBoxService = ServiceManager.getInstance().getService(IObjectBoxService.class);
        objectBoxService.getDbName();
        objectBoxService.registerInitializer((boxStore, s) -> instancesByName.clear());
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static DataCenter getInstance() {
        if (instance == null) {
            synchronized (DataCenter.class) {
                if (instance == null) {
                    instance = new DataCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Put entity into this cache with [Cacheable.getCacheKey].
     * The entity will override the exists one if has same key.
     *
     * @param entities the entities
     * @param save     whether persist to store
     */
    public <T extends Cacheable> void putAll(Collection<T> entities, boolean save) {
        // An empty collection returns at once, with no store write and no event.
        if (FP.empty(entities)) return;
        try {
            // The first entity's runtime class picks the cache for the whole collection, even if
            // the collection holds mixed types.
            Cacheable first = entities.iterator().next();
            getCacheInstance((Class<T>) first.getClass()).putAll(entities, (Class<T>) first.getClass(), save);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
        }
    }

    /**
     * Put entity into this cache with [Cacheable.getCacheKey].
     * The entity will override the exists one if has same key.
     *
     * @param entity the cacheable entity
     * @param save   whether persist to store
     */
    public <T extends Cacheable> void put(T entity, boolean save) {
        try {
            getCacheInstance((Class<T>) entity.getClass()).put(entity, save);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
        }
    }

    /**
     * Get entity who has the same key.
     *
     * @param cacheKey the key
     * @param load     if true, load data from store and update cache if present.
     * @return the entity with same key
     */
    public <T extends Cacheable> T get(String cacheKey, Class<T> type, boolean load) {
        try {
            // A runtime failure returns null, which callers cannot tell apart from a miss.
            return getCacheInstance(type).get(cacheKey, load);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
            return null;
        }
    }

    /**
     * Get all cached entities with this type.
     *
     * @param load if true, load data from local store.
     * @return all entities if present, or null
     */
    public <T extends Cacheable> Map<String, T> getAll(Class<T> type, boolean load) {
        try {
            return getCacheInstance(type).getAll(load);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
            return null;
        }
    }

    /**
     * Caches are created lazily, one per canonical class name. A class without a canonical name
     * gives a null key, which ConcurrentHashMap rejects.
     */
    private <T extends Cacheable> CacheInstance<T> getCacheInstance(Class<T> type) throws RuntimeException {
        CacheInstance<T> instance = instancesByName.get(type.getCanonicalName());
        if (instance == null) {
            instance = new CacheInstance<>(objectBoxService.getBox(type));
            instancesByName.put(type.getCanonicalName(), instance);
        }

        return instance;
    }
}
