/*
 * Declares an empty final class with no members in this package.
 */
package com.bi.utils;

public final class UtilsHolder {
}
