/*
 * Saves value under key for expire milliseconds, or with no expiry if expire is not positive, then
 * posts success to callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.ThreadUtils;

class AsyncPutLong implements Runnable{

    CacheStore store;
    String key;
    Long value;
    int expire;
    ThreadUtils.Callback1 callback;

    @Override
    public void run() {
        ThreadUtils.postToMainThread(callback, store.putLong(key, value, expire));
    }
}
