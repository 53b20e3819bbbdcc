package com.bytedance.bdtracker;

import java.util.Comparator;

public final class KeyedComparator<T> implements Comparator<T>
{
    Comparator comparator;
    ProjectionFunction keySelector;
    
    // Ties of the primary comparator are broken by the selected keys in descending order.
    @Override
    public final int compare(final T t, final T t2) {
        final int compare = this.comparator.compare(t, t2);
        if (compare != 0) {
            return compare;
        }
        // The arguments are swapped so that ties sort by key in descending order. The raw
        // Comparable cast assumes the two keys are mutually comparable.
        return kotlin.comparisons.ComparisonsKt.compareValues((Comparable)this.keySelector.invoke(t2), (Comparable)this.keySelector.invoke(t));
    }
}
