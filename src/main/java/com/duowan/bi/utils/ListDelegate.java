package com.duowan.bi.utils;

/**
 * Declares a package-private final subclass of CommonUtils2.BooleanUnaryFunction that defines
 * nothing further.
 */
final class ListDelegate extends CommonUtils2.BooleanUnaryFunction {
    // empty
}
