/*
 * Utility holder whose private constructor throws, so even reflection cannot create an instance.
 */
package com.bi.minivideo.utils;

public class NonInstantiableUtils {
    private NonInstantiableUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
}
