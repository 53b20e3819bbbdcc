/*
 * Reads key's string from store and posts it to callback; it is null if the entry is missing or
 * expired.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.ThreadUtils;

class AsyncGetString implements Runnable {

    CacheStore store;
    String key;
    ThreadUtils.Callback1 callback;

    @Override
    public void run() {
        ThreadUtils.postToMainThread(callback, store.getString(key));
    }
}
