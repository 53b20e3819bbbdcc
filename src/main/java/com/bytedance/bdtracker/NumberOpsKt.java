package com.bytedance.bdtracker;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import org.jetbrains.annotations.NotNull;

public final class NumberOpsKt {
    private NumberOpsKt() {}

    /**
     * Delegates to Kotlin's RangesKt; this class only gives its operations readable names.
     */
    public static int atLeast(int value, int minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    public static int clamp(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    public static long atLeast(long value, long minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    @NotNull
    public static IntProgression withStep(@NotNull IntProgression range, int step) {
        return RangesKt.step(range, step);
    }

    public static int atMost(int value, int maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    public static long atMost(long value, long maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    /**
     * Returns a descending range from from down to to, built by RangesKt.
     */
    @NotNull
    public static IntProgression countDown(int from, int to) {
        return RangesKt.downTo(from, to);
    }

    /**
     * Returns a span that excludes to, built by RangesKt.
     */
    @NotNull
    public static IntRange exclusiveSpan(int from, int to) {
        return RangesKt.until(from, to);
    }
}
