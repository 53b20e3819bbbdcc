/*
 * Declares an empty public class with no fields or methods.
 */
package com.bi.basesdk.util;

public class EmptyUtil {


}
