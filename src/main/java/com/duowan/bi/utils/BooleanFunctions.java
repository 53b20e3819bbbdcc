/*
 * Package-private holder whose nested class declares no members.
 */
package com.duowan.bi.utils;

/**
 * Holder of the base function type that StubProviderA/B/C extend; nothing in the app calls a
 * member of it.
 */
class BooleanFunctions {

    static class BooleanBiFunction {
    }
}
