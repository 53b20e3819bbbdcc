/*
 * Names a slot in the StatMaster request cache; two keys are equal when their key strings are
 * equal. The type parameter ties each key to one request type at compile time, so StatMaster can
 * cast cached values back to it.
 */
package com.duowan.bi.statistics;

import com.ixtebex.lang.wup.WupRequest;

public class StatKey<V extends WupRequest> {
    public String key = null;

    private StatKey() {

    }

    /**
     * Rejects null and empty strings, so keys made here always have a non-empty key.
     */
    public static <V extends WupRequest> StatKey<V> of(String key) {
        if (key == null || "".equals(key))
            throw new IllegalArgumentException("param key should not be null or empty String");
        StatKey<V> k = new StatKey<V>(key);
        return k;
    }

    private StatKey(String key) {
        super();
        // key is public and mutable, but hashCode derives from it, so it must not change while the
        // key is stored in a HashMap.
        this.key = key;
    }

    //for HashMap
    @Override
    public boolean equals(Object o) {
        if (o instanceof StatKey) {
                StatKey<?> that = ((StatKey<?>) o);
                // Two null keys count as equal, matching hashCode returning 0 for null.
                if (this.key == null && that.key == null) {
                    //ok do nothing
                } else if (this.key == null || !this.key.equals(that.key)) {
                    return false;
                }

                return true;
        } else {
            return false;
        }
    }

    //for HashMap
    @Override
    public int hashCode() {
        if (key == null) return 0;
        else return key.hashCode();
    }
}
