/*
 * Reads key's double, falls back to defaultValue if the entry is missing or expired, and posts the
 * result to callback via postToMainThread.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.ThreadUtils;

class AsyncGetDoubleOrDefault implements Runnable {

    CacheStore store;
    String key;
    double defaultValue;
    ThreadUtils.Callback1 callback;

    @Override
    public void run() {
        ThreadUtils.postToMainThread(callback, store.getDoubleOrDefault(key, defaultValue));
    }
}
