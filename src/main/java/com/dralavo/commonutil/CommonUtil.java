/*
 * Declares an empty final class with no members in the common utility package.
 */
package com.dralavo.commonutil;

public final class CommonUtil {
}
