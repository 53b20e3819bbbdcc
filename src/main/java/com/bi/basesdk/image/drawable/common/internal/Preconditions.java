package com.bi.basesdk.image.drawable.common.internal;

import androidx.annotation.Nullable;

/**
 * Simple static methods to verify that data is valid.
 *
 * @description 辅助类，用于检查相关数据正确性。
 *
 */
public final class Preconditions {
    /**
     * Private constructor: this holder of static checks is never instantiated.
     */
    private Preconditions() {

    }

    /**
     * Ensures the truth of an expression.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Ensures the truth of an expression.
     *
     * @param message the message to use if the check fails.
     */
    public static void checkState(boolean expression, @Nullable Object message) {
        // The message is turned into text with String.valueOf, so a null message gives the text
        // "null" rather than a second exception.
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * Checks that the object is not null.
     */
    public static <T> T checkNotNull(T object) {
        // Returns the same reference so a caller can check and assign in one expression.
        if (object == null) {
            throw new NullPointerException();
        } else {
            return object;
        }
    }
}
