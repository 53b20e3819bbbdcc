/*
 * Iterates a long arithmetic progression from first to last by step as a Kotlin LongIterator. The
 * constructor decides once whether the range is empty; nextLong then advances next by step until
 * it equals end, returns that final value and clears hasMore.
 */
package com.bytedance.bdtracker;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongRangeIterator extends LongIterator {
    private final long step;
    private final long end;
    private boolean hasMore;
    private long next;

    public LongRangeIterator(long first, long last, long step) {
        this.step = step;
        this.end = last;
        boolean hasMore = true;
        // An ascending step with first above last, or a non-positive step with first below last,
        // is empty; next then starts at last so the first nextLong call throws.
        if (step <= 0 ? first < last : first > last) {
            hasMore = false;
        }
        this.hasMore = hasMore;
        this.next = hasMore ? first : last;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override // kotlin.collections.LongIterator
    public long nextLong() {
        long value = this.next;
        // Example: first 1, last 5, step 2 returns 1 and 3 while advancing, then 5 matches end and
        // clears hasMore; one more call throws NoSuchElementException.
        if (value == this.end) {
            if (this.hasMore) {
                this.hasMore = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + value;
        }
        return value;
    }
}
