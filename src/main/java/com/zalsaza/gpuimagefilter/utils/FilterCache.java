/*
 * Keeps each session's FilterParam objects in the inherited store, keyed by filter id, together
 * with a change counter, time, which starts at 0 and rises by one with every successful change.
 * Every changing method calls record only after it has changed the store, so each frame record
 * lists the session's filter ids as they are after the change. Failed calls and reads return the
 * current time and record nothing. The methods that touch time or the records are synchronized on
 * the cache, so a time and its records are always written together, and the record getters hand
 * out copies.
 */
package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The filters of every session keyed by filter id. Each change takes the next cache time, which
 * callers pass on as the frame time of the change, and is recorded.
 */
public class FilterCache<K, V extends FilterParam> extends ResultCache<Integer, V> {

    private long time = 0;
    private final ConcurrentHashMap<Integer, ParamCache> paramCaches = new ConcurrentHashMap<>();
    private final List<RecordHolder.CacheRecord> cacheRecords = new ArrayList<>();
    private final List<FrameRecord> frameRecords = new ArrayList<>();
    private final List<FilterRecord> filterRecords = new ArrayList<>();

    /**
     * Returns the new time. It runs under the lock and after the store change, so a removal's
     * frame record no longer lists the removed id, and a clear records an empty list.
     */
    private synchronized long record(int sessionId, int filterId, String action) {
        time++;
        cacheRecords.add(new RecordHolder.CacheRecord(time, sessionId, filterId, action));
        FrameRecord frame = new FrameRecord(time, sessionId);
        Map<Integer, V> values = store.get(sessionId);
        if (values != null) {
            frame.filterIds.addAll(values.keySet());
        }
        frameRecords.add(frame);
        filterRecords.add(new FilterRecord(time));
        return time;
    }

    private CacheEntry<Integer, V> entry(boolean success, V value, long time) {
        CacheEntry<Integer, V> entry = new CacheEntry<>();
        entry.success = success;
        entry.value = value;
        entry.time = time;
        return entry;
    }

    public synchronized long addFilterEntry(int filterId, int filterType, V param, int sessionId) {
        param.filterType = filterType;
        // Replaces any filter already stored under the same id and session. Only filterType is
        // written into param; its filterId and sessionId fields are left as they are.
        put(filterId, sessionId, param);
        return record(sessionId, filterId, "add");
    }

    /** The session's filters sorted by order. */
    public synchronized CacheEntry<Integer, V> getSessionEntry(int sessionId) {
        CacheEntry<Integer, V> entry = entry(true, null, time);
        entry.values = new ArrayList<>();
        Map<Integer, V> values = store.get(sessionId);
        if (values != null) {
            entry.values.addAll(values.values());
        }
        // Sorts in ascending order, so orders 3, 1, 2 come back as 1, 2, 3. An unknown session
        // gives an empty list with success true.
        Collections.sort(entry.values, new Comparator<V>() {
            @Override
            public int compare(V lhs, V rhs) {
                return lhs.order - rhs.order;
            }
        });
        return entry;
    }

    public synchronized CacheEntry<Integer, V> getFilterEntry(int filterId, int sessionId) {
        V value = get(filterId, sessionId);
        return entry(value != null, value, time);
    }

    public synchronized CacheEntry<Integer, V> lookupFilterEntry(int filterId, int sessionId) {
        return getFilterEntry(filterId, sessionId);
    }

    /** The parameter becomes the filter's only parameter. */
    public synchronized CacheEntry<Integer, V> updateFilterParameter(int filterId, BaseFilterParameter parameter, int sessionId) {
        V value = get(filterId, sessionId);
        if (value == null) {
            return entry(false, null, time);
        }
        value.filterParams.clear();
        value.filterParams.put(parameter.mParameterID, parameter);
        return entry(true, value, record(sessionId, filterId, "update"));
    }

    /** The parameter is added beside the filter's other parameters. */
    public synchronized CacheEntry<Integer, V> updateParameter(int filterId, BaseFilterParameter parameter, int sessionId) {
        V value = get(filterId, sessionId);
        if (value == null) {
            return entry(false, null, time);
        }
        // The parameter is put by mParameterID, so a parameter whose id is already present
        // replaces that object.
        value.filterParams.put(parameter.mParameterID, parameter);
        return entry(true, value, record(sessionId, filterId, "update"));
    }

    /** Takes over the values of the filter's parameter whose id is updateFlag; fails if there is none. */
    public synchronized CacheEntry<Integer, V> setParameter(int filterId, int updateFlag, BaseFilterParameter parameter, int sessionId, boolean needRefresh) {
        V value = get(filterId, sessionId);
        if (value == null || !value.filterParams.containsKey(updateFlag)) {
            // When the filter exists but lacks the parameter id, the filter is still returned,
            // with success false.
            return entry(false, value, time);
        }
        // The values are copied into the stored object in place, so anyone holding that object
        // sees them. needRefresh only decides whether the record says "refresh" or "update".
        value.filterParams.get(updateFlag).assign(parameter);
        return entry(true, value, record(sessionId, filterId, needRefresh ? "refresh" : "update"));
    }

    public synchronized CacheEntry<Integer, V> checkParameter(int filterId, int updateFlag, BaseFilterParameter parameter, int sessionId) {
        V value = get(filterId, sessionId);
        boolean found = value != null && value.filterParams.containsKey(updateFlag);
        return entry(found, found ? value : null, time);
    }

    public synchronized CacheEntry<Integer, V> removeFilterEntry(int filterId, int filterType, int sessionId) {
        V value = get(filterId, sessionId);
        // A type that differs from the stored filter's type fails and leaves the filter in place,
        // so the caller must give both the id and the type.
        if (value == null || value.filterType != filterType) {
            return entry(false, null, time);
        }
        remove(filterId, sessionId);
        return entry(true, value, record(sessionId, filterId, "remove"));
    }

    /** removedKeys stays null when the session held no filters. */
    public synchronized CacheEntry<Integer, V> clearSession(int sessionId) {
        // Removes the session's whole map, so later puts to this session start a fresh one. The
        // record uses filter id -1 to stand for the whole session.
        Map<Integer, V> values = store.remove(sessionId);
        CacheEntry<Integer, V> entry = entry(true, null, time);
        if (values != null && !values.isEmpty()) {
            entry.removedKeys = new ArrayList<>(values.keySet());
            entry.time = record(sessionId, -1, "clear");
        }
        return entry;
    }

    public synchronized CacheEntry<Integer, V> getLatestEntry() {
        return entry(true, null, time);
    }

    /**
     * The per-session ParamCache is kept apart from the filters. This method is not synchronized,
     * relies on the concurrent map, and touches neither time nor the records.
     */
    public void putParamCache(ParamCache paramCache, int sessionId) {
        paramCaches.put(sessionId, paramCache);
    }

    public ParamCache getParamCache(int sessionId) {
        return paramCaches.get(sessionId);
    }

    public synchronized List<RecordHolder.CacheRecord> getCacheRecords() {
        return new ArrayList<>(cacheRecords);
    }

    public synchronized List<FrameRecord> getFrameRecords() {
        return new ArrayList<>(frameRecords);
    }

    public synchronized List<FilterRecord> getFilterRecords() {
        return new ArrayList<>(filterRecords);
    }
}
