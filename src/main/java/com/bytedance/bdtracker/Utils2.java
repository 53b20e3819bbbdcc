/*
 * Holds no members, and its private constructor throws, so it cannot be instantiated.
 */
package com.bytedance.bdtracker;

public final class Utils2 {

    private Utils2() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
}
