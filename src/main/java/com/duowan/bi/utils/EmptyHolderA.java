/*
 * Declares a public class with no members, state or behaviour.
 */
package com.duowan.bi.utils;

public class EmptyHolderA {
}
