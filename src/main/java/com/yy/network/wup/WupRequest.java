/*
 * Base for one call. A subclass fills RequestInfo in configure and turns a reply packet into T in
 * decode. The executor passes packets through handlePacket, which keeps a separate result and
 * return code for cache data and network data.
 */
package com.yy.network.wup;

import com.duowan.jce.wup.UniPacket;
import com.dralavo.commonutil.util.LogUtil;
import com.yy.network.util.DataFrom;
import com.yy.network.util.NetworkUtils2;

public abstract class WupRequest<T> {
    RequestInfo info = new RequestInfo();
    private T netResult;
    private T cacheResult;
    private int requestId;
    /**
     * -1000000 means no code was read; because it is negative, writeToCache will not store that
     * packet.
     */
    private int cacheRetCode = -1000000;
    private int netRetCode = -1000000;

    /**
     * @return -1000000 默认值，未获取到正确的返回码
     */
    int getRetCode(DataFrom from) {
        if (from == DataFrom.Cache) {
            return cacheRetCode;
        }
        return netRetCode;
    }

    final int getRequestId() {
        return requestId;
    }

    final void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    T getResult(DataFrom from) {
        if (from == DataFrom.Cache) {
            return cacheResult;
        }
        return netResult;
    }


    /**
     * Returns null on any decode failure, unless NetworkUtils2.isEnabled() returns true; in that
     * case it throws a RuntimeException without the original cause.
     */
    final T decodeSafely(DataFrom from, Integer retCode, UniPacket packet) {
        try {
            return decode(from, retCode, packet);
        } catch (Throwable e) {
            LogUtil.logErrorWithTag("Wup","处理响应wup包异常" + info.funcName);
            if (NetworkUtils2.isEnabled()) {
                throw new RuntimeException();
            }
            return null;
        }
    }

    final void handlePacket(DataFrom from, UniPacket packet) {
        T result = null;
        int retCode = -1000000;
        try {
            // The return code comes from the packet entry with an empty name. A null packet throws
            // here and is ignored, so retCode stays -1000000 and decode still receives the null
            // packet.
            Integer code = packet.getByClass("", 0);
            if (code != null) {
                retCode = code;
            }
        } catch (Exception ignore) {

        }
        result = decodeSafely(from, retCode, packet);
        // Separate slots let a cache result and a network result for the same request exist side
        // by side.
        if (from == DataFrom.Cache) {
            this.cacheResult = result;
            this.cacheRetCode = retCode;
        } else {
            this.netResult = result;
            this.netRetCode = retCode;
        }
    }

    public abstract void configure(RequestInfo config);

    protected abstract T decode(DataFrom form, int retCode, UniPacket packet);

}
