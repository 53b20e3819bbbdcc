/*
 * Saves value under key for expire milliseconds, or with no expiry if expire is not positive, then
 * posts the success flag to callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.ThreadUtils;

class AsyncPutBoolean implements Runnable{

    CacheStore store;
    String key;
    Boolean value;
    int expire;
    ThreadUtils.Callback1 callback;

    @Override
    public void run() {
        ThreadUtils.postToMainThread(callback, store.putBoolean(key, value, expire));
    }
}
