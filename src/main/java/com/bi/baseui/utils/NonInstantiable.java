package com.bi.baseui.utils;

/**
 * Prevents instantiation of this class.
 */
public class NonInstantiable {
    private NonInstantiable() {
    }
}
