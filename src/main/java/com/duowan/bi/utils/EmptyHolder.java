/*
 * Public class with no fields, methods or declared constructors.
 */
package com.duowan.bi.utils;

public class EmptyHolder {
}
