/*
 * An empty public class with no fields, methods or initialization.
 */
package com.dralavo.commonutil.util;

public class PlaceholderB {}
