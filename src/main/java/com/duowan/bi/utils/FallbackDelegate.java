package com.duowan.bi.utils;

/**
 * Declares a package-private final subclass of CommonUtils2.BooleanUnaryFunction with an empty
 * body.
 */
final class FallbackDelegate extends CommonUtils2.BooleanUnaryFunction {
}
