/*
 * Outer class that contains only an empty private static nested class.
 */
package com.bi.minivideo.utils;

public class NestedHolderHost {
    private static class Holder {
    }
}
