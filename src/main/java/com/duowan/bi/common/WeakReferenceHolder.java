package com.duowan.bi.common;

import java.lang.ref.WeakReference;

/**
 * get() returns null once the referent has been collected, so callers must handle null.
 */
public class WeakReferenceHolder<T> {
    private WeakReference<T> reference;

    public WeakReferenceHolder(T t) {
        reference = new WeakReference<T>(t);
    }

    public T get() {
        if (reference == null) {
            throw new RuntimeException("Reference of must be set firstly !");
        }
        return reference.get();
    }

    /** The same as get(); callers use this name too. */
    public T get2() {
        return get();
    }

    /** The same as get(); callers use this name too. */
    public T me() {
        return get();
    }
}
