/*
 * Reads key's raw bytes from store and posts them to callback; they are null if key is empty,
 * missing or expired.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.ThreadUtils;

class AsyncGetBytes implements Runnable {

    CacheStore store;
    String key;
    ThreadUtils.Callback1 callback;

    @Override
    public void run() {
        ThreadUtils.postToMainThread(callback, store.getBytes(key));
    }
}
