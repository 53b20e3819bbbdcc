/*
 * Runs a RawProtoCall on the calling thread according to the set CachePolicy, handing every result
 * to the callback through deliver.
 */
package com.ixtebex.lang.net;

import com.ixtebex.lang.wup.CachePolicy;

class RawFetchTask implements Runnable {
    CachePolicy policy;
    RawProtoCall call;
    ResponseCallback callback;

    @Override
    public void run() {
        if (policy == CachePolicy.ONLY_CACHE) {
            call.deliver(callback, call.fetchFromCache());
        } else if (policy == CachePolicy.ONLY_NET) {
            call.deliver(callback, call.fetchFromNet());
        } else {
            // Any other policy yields two callbacks: the cache result is passed to deliver before
            // the network fetch even starts, so the callback must accept a second, newer result.
            ProtoResult r1 = call.fetchFromCache();
            call.deliver(callback, r1);
            ProtoResult r2 = call.fetchFromNet();
            call.deliver(callback, r2);
        }
    }
}
