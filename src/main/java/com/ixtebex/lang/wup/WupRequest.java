/*
 * Base for one remote call in a task. A subclass fills WupRequestInfo in prepare and turns a
 * returned packet into T in decode. Results from cache and from network are kept in separate
 * slots, so a CACHE_NET run can hand out both without one overwriting the other. WupResponse reads
 * the slots back by DataFrom.
 */
package com.ixtebex.lang.wup;

import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.utils.BoxLog;

public abstract class WupRequest<T> {

    /**
     * -1000000 means "no code"; writeCache refuses negative codes, so this value is never cached.
     */
    private int cachedCode = -1 * 1000000;
    private int netCode = -1 * 1000000;
    private T cachedData;
    private T netData;

    private int requestId;

    WupRequestInfo info = new WupRequestInfo();

    final void setRequestId(int id) {
        this.requestId = id;
    }

    int getCode(DataFrom from) {
        if (from == DataFrom.Cache) {
            return cachedCode;
        } else {
            return netCode;
        }
    }

    final int getRequestId() {
        return this.requestId;
    }

    T getData(DataFrom from) {
        if (from == DataFrom.Cache) {
            return cachedData;
        } else {
            return netData;
        }
    }

    public abstract void prepare(WupRequestInfo info);

    protected abstract T decode(DataFrom from, int code, UniPacket pack);

    final T decodeSafely(DataFrom from, Integer code, UniPacket pack) {
        try {
            return decode(from, code.intValue(), pack);
        } catch (Throwable e) {
            BoxLog.errorWithMessage("Wup", "处理响应wup包异常" + info.funcName, e);
            return null;
        }
    }

    final void decodeAndStore(DataFrom from, UniPacket pack) {
        // With a null packet, getByClass throws and the exception is swallowed. With a missing
        // code the sentinel remains. In both cases decode still runs with -1000000.
        int code = -1 * 1000000;
        try {
            Integer tmp = pack.getByClass("", Integer.valueOf(0));
            if (tmp != null) {
                code = tmp.intValue();
            }
        } catch (Exception e) {
        }
        T data = decodeSafely(from, Integer.valueOf(code), pack);
        if (from == DataFrom.Cache) {
            cachedData = data;
            cachedCode = code;
        } else {
            netData = data;
            netCode = code;
        }
    }
}
