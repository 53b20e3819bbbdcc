/*
 * Each check throws IllegalStateException with both numbers in the message, and returns normally
 * otherwise.
 */
package com.bytedance.bdtracker;

/**
 * State checks of RefCountedResource; a failed check means release() or reset() was called
 * out of turn.
 */
public final class RefCountChecks {
    private RefCountChecks() {
    }

    public static void checkGreaterThan(int value, int bound) {
        // The check is strict: checkGreaterThan(0, 0) throws, while checkGreaterThan(1, 0) passes.
        if (value <= bound) {
            throw new IllegalStateException(value + " must be greater than " + bound);
        }
    }

    public static void checkEquals(int expected, int actual) {
        if (expected != actual) {
            throw new IllegalStateException("expected " + expected + " but was " + actual);
        }
    }
}
