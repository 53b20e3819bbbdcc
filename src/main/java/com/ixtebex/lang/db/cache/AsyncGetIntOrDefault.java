/*
 * Reads key's int, falls back to defaultValue if the entry is missing or expired, and posts the
 * result to callback on the main thread.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.ThreadUtils;

class AsyncGetIntOrDefault implements Runnable {

    CacheStore store;
    String key;
    int defaultValue;
    ThreadUtils.Callback1 callback;

    @Override
    public void run() {
        ThreadUtils.postToMainThread(callback, store.getIntOrDefault(key, defaultValue));
    }
}
