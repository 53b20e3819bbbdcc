/*
 * Final package-private subclass adding nothing to BooleanFunctions.BooleanBiFunction.
 */
package com.duowan.bi.utils;

final class StubProviderA extends BooleanFunctions.BooleanBiFunction {
}
