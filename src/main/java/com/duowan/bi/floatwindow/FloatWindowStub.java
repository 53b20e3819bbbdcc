/*
 * Declares an empty public class with no fields or methods.
 */
package com.duowan.bi.floatwindow;

public class FloatWindowStub {
}
