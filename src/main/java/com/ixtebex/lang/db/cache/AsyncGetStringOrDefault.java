/*
 * Reads key's string, falls back to defaultValue if the entry is missing or expired, and posts the
 * result to callback via postToMainThread.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.ThreadUtils;

class AsyncGetStringOrDefault implements Runnable {

    CacheStore store;
    String key;
    String defaultValue;
    ThreadUtils.Callback1 callback;

    @Override
    public void run() {
        ThreadUtils.postToMainThread(callback, store.getStringOrDefault(key, defaultValue));
    }
}
