/*
 * The outcome of one executor run: a status code, whether the data came from cache or network, and
 * the requests indexed by their concrete class so callers can read each typed result and return
 * code.
 */
package com.yy.network.wup;

import com.yy.network.util.DataFrom;

import java.util.HashMap;
import java.util.Map;

public class WupResponse {
    ResponseCode code;
    DataFrom from;
    private Map<Class<?>, WupRequest<?>> resultsByClass = new HashMap<Class<?>,WupRequest<?>>();

    void addRequest(WupRequest<?> request) {
        if (request != null) {
            // Keyed by class, so a second request of the same class in one batch replaces the
            // first.
            resultsByClass.put(request.getClass(), request);
        }
    }

    /**
     * @return -1000000 默认值，未获取到正确的返回码
     */
    public <T extends WupRequest<?>> int getRetCode (Class<T> clazz) {
        try {
            // A class that was never registered causes a null lookup; the exception is caught and
            // the default -1000000 is returned.
            return resultsByClass.get(clazz).getRetCode(from);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1000000;
    }

    public ResponseCode getCode() {
        return code;
    }

    public <A, B extends WupRequest<A>> A getResult(Class<B> clazz) {
        try {
            // Unchecked cast to the caller's type; a class that was never registered returns null.
            return (A) resultsByClass.get(clazz).getResult(from);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
