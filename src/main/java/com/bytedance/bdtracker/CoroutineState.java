/*
 * Package-private holder of one sentinel object. Callers compare against undecided() with == only,
 * so the same instance must be returned every time.
 */
package com.bytedance.bdtracker;

/**
 * The marker of an atomic operation (SafeContinuation) whose outcome is not decided yet; it is
 * compared by identity only.
 */
final class CoroutineState {
    /**
     * Created once per class load, which keeps every identity comparison consistent.
     */
    private static final Object UNDECIDED = new Object();

    private CoroutineState() {
    }

    static Object undecided() {
        return UNDECIDED;
    }
}
