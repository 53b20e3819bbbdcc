/*
 * Holder that cannot be instantiated, for the empty nested Callback base type.
 */
package com.bytedance.bdtracker;

/**
 * Holder of the callback base type that CompatCallbackBase extends.
 */
public final class CompatCallbacks {
    private CompatCallbacks() {
    }

    public static class Callback {
    }
}
