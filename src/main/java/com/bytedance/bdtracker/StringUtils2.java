/*
 * Null-safe emptiness check for any CharSequence; whitespace counts as content.
 */
package com.bytedance.bdtracker;

/**
 * String checks.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
