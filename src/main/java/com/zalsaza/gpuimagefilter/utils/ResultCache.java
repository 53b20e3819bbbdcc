/*
 * A two-level concurrent map, from tag to key to value, whose methods need no lock of their own.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept per tag (a session id) and key. CacheEntry is the result of a cache operation.
 */
public class ResultCache<K, V> {

    public static class CacheEntry<K, V> {
        public boolean success = false;
        public V value = null;
        /**
         * The defaults mark a failed result with no time until a caller fills in the fields.
         */
        public long time = -1;
        public ArrayList<V> values = null;
        public ArrayList<K> removedKeys = null;
    }

    protected final ConcurrentHashMap<Integer, ConcurrentHashMap<K, V>> store = new ConcurrentHashMap<>();

    public V get(K key, Integer tag) {
        ConcurrentHashMap<K, V> values = store.get(tag);
        return values == null ? null : values.get(key);
    }

    public void put(K key, Integer tag, V value) {
        ConcurrentHashMap<K, V> values = store.get(tag);
        if (values == null) {
            // Calling putIfAbsent and then get again means that when two threads create a tag's
            // map at once, both write into the one map that won.
            store.putIfAbsent(tag, new ConcurrentHashMap<K, V>());
            values = store.get(tag);
        }
        values.put(key, value);
    }

    public V remove(K key, Integer tag) {
        ConcurrentHashMap<K, V> values = store.get(tag);
        // An inner map left empty stays in store.
        return values == null ? null : values.remove(key);
    }
}
