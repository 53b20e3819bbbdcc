/*
 * Declares a final package-private subclass of the raw CommonUtils2.BooleanBiFunction that adds no
 * members.
 */
package com.duowan.bi.utils;

final class PairPredicateAdapter extends CommonUtils2.BooleanBiFunction {
}
