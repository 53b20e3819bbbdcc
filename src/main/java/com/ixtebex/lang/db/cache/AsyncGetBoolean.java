/*
 * Reads key's boolean from store and posts it to callback; it is null if the entry is missing or
 * expired.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.ThreadUtils;

class AsyncGetBoolean implements Runnable {

    CacheStore store;
    String key;
    ThreadUtils.Callback1 callback;

    @Override
    public void run() {
        ThreadUtils.postToMainThread(callback, store.readBoolean(key));
    }
}
