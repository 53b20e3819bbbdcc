/*
 * Declares an empty, non-final public class with no fields or methods.
 */
package com.dralavo.commonutil.android;

public class AndroidBase {
}
