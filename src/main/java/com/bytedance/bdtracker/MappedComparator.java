/*
 * Compares two values by mapping each through the projection function and comparing the mapped
 * results with the wrapped comparator.
 */
package com.bytedance.bdtracker;

import java.util.Comparator;

public final class MappedComparator<T> implements Comparator<T> {
    Comparator comparator;
    ProjectionFunction mapper;

    @Override // java.util.Comparator
    public final int compare(T t, T t2) {
        return this.comparator.compare(this.mapper.invoke(t), this.mapper.invoke(t2));
    }
}
