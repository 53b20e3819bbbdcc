/*
 * Wraps a network Observable so that a good result is cached and a failure falls back to the
 * cache. Subclasses supply the source, the save and the load; checkResult turns a non-zero code or
 * null data into an error before caching.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.HttpResult;
import com.bi.basesdk.http.exception.ServerException;

abstract public class CachedHttpRequest<R extends HttpResult> {

    /**
     * Built during field initialization, so createSource runs inside the base constructor, before
     * subclass fields are set. If loadCache returns null, the error is rethrown wrapped in a
     * RuntimeException.
     */
    private io.reactivex.Observable<R> observable =  createSource().map(CachedHttpRequest::checkResult)
            .doOnNext(r -> cacheResult(r)).onErrorReturn(e -> {
                R r = loadCache();
                if (r != null) {
                    return r;
                }
                throw new RuntimeException(e);
            });

    // 返回码非 0 或无数据时视为服务端错误
    static <T extends HttpResult> T checkResult(T result) throws Exception {
        if (result.code != 0 || result.data == null) {
            throw new ServerException(result.code);
        }
        return result;
    }

    public io.reactivex.Observable<R> getObservable() {
        return observable;
    }

    abstract protected io.reactivex.Observable<R> createSource();

    abstract protected void cacheResult(R result);

    abstract protected R loadCache();
}
