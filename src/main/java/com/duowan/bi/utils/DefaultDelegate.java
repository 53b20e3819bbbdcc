/*
 * Declares a package-private final subclass of CommonUtils2.BooleanUnaryFunction that adds no
 * members of its own.
 */
package com.duowan.bi.utils;

final class DefaultDelegate extends CommonUtils2.BooleanUnaryFunction {
    // empty
}
