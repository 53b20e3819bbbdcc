/*
 * The counter is static, so one counter serves the whole process, and AtomicInteger lets threads
 * draw values without a lock. The first call returns 0.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The sort order of filters: each value is one above the last, shared by all sessions.
 */
public class FilterIdGenerator {
    private static AtomicInteger next = new AtomicInteger(0);

    public static int nextValue() {
        return next.getAndIncrement();
    }

    public static void setNextValue(int value) {
        next.set(value);
    }
}
