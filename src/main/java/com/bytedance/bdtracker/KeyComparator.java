/*
 * Orders elements by keys taken through keyExtractor, compared as Comparables with Kotlin's
 * compareValues, where null sorts before any value.
 */
package com.bytedance.bdtracker;

import java.util.Comparator;

public final class KeyComparator<T> implements Comparator<T> {
    ProjectionFunction keyExtractor;

    @Override
    public final int compare(T o1, T o2) {
        return kotlin.comparisons.ComparisonsKt.compareValues((Comparable)keyExtractor.invoke(o1), (Comparable)keyExtractor.invoke(o2));
    }
}
