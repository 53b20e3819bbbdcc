package com.dralavo.commonutil.util;

import android.util.SparseArray;

import java.util.Collection;

public class CollectionUtil {

    /**
     * 集合为空或null
     *
     * @param collection 集合
     * @return true if empty
     */
    public static boolean isEmptyCollection(Collection<?> collection) {
        // Null and empty are treated the same, so callers can skip a separate null check.
        return collection == null || collection.isEmpty();
    }

    /**
     * SparseArray为空或null
     *
     * @param array 数组
     * @return true if empty
     */
    public static boolean isEmptySparseArray(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    /**
     * CharSequence为空或null
     *
     * @param charSequence 字符串
     * @return true if empty
     */
    public static boolean isEmptyCharSequence(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    /**
     * Returns Boolean from one argument; Function declares no methods here.
     */
    public static abstract class UnaryPredicate<A> implements Function<Boolean, A> {}

    /**
     * Returns Boolean from two arguments of the same type A.
     */
    public static abstract class BinaryPredicate<A> implements BiFunction<Boolean, A, A> {}

    public interface Function<R, A> {
    }

    public interface BiFunction<R, A, B> {
    }

    public static class EmptyMarker {}

    public static class TripleHolder<A, B, C> {}
}
