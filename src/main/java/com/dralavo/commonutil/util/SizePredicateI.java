/*
 * A final package-private subclass of the raw BinaryPredicate type, adding no members.
 */
package com.dralavo.commonutil.util;

final class SizePredicateI extends CollectionUtil.BinaryPredicate {

}
