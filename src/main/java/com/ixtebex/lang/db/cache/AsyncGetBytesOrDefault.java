/*
 * Reads key's raw bytes, falls back to defaultValue if they are absent or expired, and posts the
 * result to callback via postToMainThread.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.ThreadUtils;

class AsyncGetBytesOrDefault implements Runnable {

    CacheStore store;
    String key;
    byte[] defaultValue;
    ThreadUtils.Callback1 callback;

    @Override
    public void run() {
        ThreadUtils.postToMainThread(callback, store.getBytesOrDefault(key, defaultValue));
    }
}
