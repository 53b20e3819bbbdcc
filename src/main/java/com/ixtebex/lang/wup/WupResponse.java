/*
 * Collects a task's requests keyed by their concrete class, together with the overall code and the
 * source; the getters read each request's slot for that source.
 */
package com.ixtebex.lang.wup;

import java.util.HashMap;
import java.util.Map;

public class WupResponse {

    private Map<Class<?>, WupRequest<?>> results = new HashMap<Class<?>, WupRequest<?>>();
    ResponseCode code;
    DataFrom from;

    void addResult(WupRequest<?> r) {
        if (r != null) {
            // Keyed by class, so when a task holds two requests of the same class only the last is
            // kept.
            results.put(r.getClass(), r);
        }
    }

    public ResponseCode getCode() {
        return code;
    }

    public DataFrom getFrom() {
        return from;
    }

    public <T extends WupRequest<?>> int getResultCode(Class<T> classs) {
        // A class not in the map gives a NullPointerException, which is caught and turned into the
        // -1000000 sentinel.
        try {
            WupRequest<?> tmp = results.get(classs);
            return tmp.getCode(this.from);
        } catch (Exception e) {
            e.printStackTrace();
            return -1 * 1000000;
        }
    }

    public <A, B extends WupRequest<A>> A getResult(Class<B> classs) {
        try {
            B tmp = (B) results.get(classs);
            return tmp.getData(this.from);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
