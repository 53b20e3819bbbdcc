package com.bytedance.bdtracker;

import org.jetbrains.annotations.NotNull;

public final class NumberOpsKt extends w71 {
    private NumberOpsKt() {}

    /**
     * Delegates to w71; this class only gives the w71 operations readable names.
     */
    public static int atLeast(int value, int minimum) {
        return w71.atLeast(value, minimum);
    }

    public static int clamp(int value, int minimum, int maximum) {
        return w71.clamp(value, minimum, maximum);
    }

    public static long atLeast(long value, long minimum) {
        return w71.atLeast(value, minimum);
    }

    @NotNull
    public static SteppedIntRange withStep(@NotNull SteppedIntRange range, int step) {
        return w71.withStep(range, step);
    }

    public static int atMost(int value, int maximum) {
        return w71.atMost(value, maximum);
    }

    public static long atMost(long value, long maximum) {
        return w71.atMost(value, maximum);
    }

    /**
     * Returns a descending range from from down to to, built by w71.
     */
    @NotNull
    public static SteppedIntRange countDown(int from, int to) {
        return w71.countDown(from, to);
    }

    /**
     * Returns a span that excludes to, built by w71.
     */
    @NotNull
    public static IntSpan exclusiveSpan(int from, int to) {
        return w71.exclusiveSpan(from, to);
    }
}
