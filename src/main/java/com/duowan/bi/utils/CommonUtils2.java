/*
 * Small null-tolerant helpers for equality and collection emptiness, plus generic holder and
 * callable types with no members.
 */
package com.duowan.bi.utils;

import java.util.Collection;

public class CommonUtils2 {

    /**
     * Two nulls are equal, and a null first argument never equals a non-null one. Otherwise
     * obj1.equals decides, including when obj2 is null.
     */
    public static boolean isEqual(Object obj1, Object obj2) {
        if (obj1 == null && obj2 == null) {
            return true;
        } else if (obj1 == null) {
            return false;
        } else {
            return obj1.equals(obj2);
        }
    }

    public static boolean isEmptyCollection(final Collection<?> collection) {
        // Null and empty are both treated as empty.
        return (collection == null || collection.isEmpty());
    }

    public interface UnaryCallable<R, A> {
    }

    public abstract static class BooleanUnaryFunction<A> implements UnaryCallable<Boolean, A> {
    }

    public interface BiCallable<R, A, B> {
    }

    public abstract static class BooleanBiFunction<A> implements BiCallable<Boolean, A, A> {
    }

    public static class NoneHolder {

    }

    public static class TripleHolder<A, B, C> {

    }
}
