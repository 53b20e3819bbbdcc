/*
 * Closed float range implementing Kotlin's ClosedRange, with containment, equality and hashing
 * based on its two bounds. Any range whose start is not at most its end counts as empty. All empty
 * ranges compare equal and share one hash code, which keeps equals and hashCode consistent.
 */
package com.bytedance.bdtracker;

import kotlin.ranges.ClosedRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FloatRange2 implements ClosedRange<Float> {
    private float start;
    private float endInclusive;

    @Override
    @NotNull
    public Float getStart() {
        return Float.valueOf(start);
    }

    @Override
    @NotNull
    public Float getEndInclusive() {
        return Float.valueOf(endInclusive);
    }

    @Override
    public boolean isEmpty() {
        // Written as a negation so that a NaN bound also makes the range empty, since every
        // comparison with NaN is false.
        return !(start <= endInclusive);
    }

    @Override
    public boolean contains(@NotNull Float value) {
        // Both ends are inclusive; e.g. 1.0..2.0 contains 2.0.
        return start <= value && value <= endInclusive;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (other instanceof FloatRange2) {
            if ((isEmpty() && ((FloatRange2) other).isEmpty()) ||
                    (start == ((FloatRange2) other).start && endInclusive == ((FloatRange2) other).endInclusive)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            // Returns -1 for every empty range, matching equals, which treats them as equal
            // whatever their bounds.
            return -1;
        }

        return 31 * Float.valueOf(start).hashCode() + Float.valueOf(endInclusive).hashCode();
    }

    @Override
    public @NotNull String toString() {
        return start + ".." + endInclusive;
    }
}
