/*
 * Reads key's boolean, falls back to defaultValue if the entry is missing or expired, and posts
 * the result to callback via postToMainThread.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.ThreadUtils;

class AsyncGetBooleanOrDefault implements Runnable {

    CacheStore store;
    String key;
    boolean defaultValue;
    ThreadUtils.Callback1 callback;

    @Override
    public void run() {
        ThreadUtils.postToMainThread(callback, store.getBooleanOrDefault(key, defaultValue));
    }
}
