/*
 * Mutable holder pairing a key and value with a path and an expiry.
 */
package com.bytedance.bdtracker;

public class CacheEntry {
    public String key;
    public String value;
    public int expireMillis = 60 * 60 * 1000; // default 1hour
    public String path;
}
