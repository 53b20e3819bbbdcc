/*
 * Supplies a fresh spliterator over a Kotlin Sequence on each request, so a stream can be built
 * from the sequence.
 */
package com.bytedance.bdtracker;

import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Supplier;

import kotlin.sequences.Sequence;

final class SequenceSpliteratorSupplier<T> implements Supplier<Spliterator<T>> {

    Sequence<T> sequence;

    @Override
    public final Spliterator<T> get() {
        // Each call starts a new iterator; the size is unknown and 16 is Spliterator.ORDERED.
        return Spliterators.spliteratorUnknownSize(this.sequence.iterator(), 16);
    }
}
