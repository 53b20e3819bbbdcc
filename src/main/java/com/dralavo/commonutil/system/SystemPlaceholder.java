/*
 * An empty public class in the system package, with no fields, methods or initialization.
 */
package com.dralavo.commonutil.system;

public class SystemPlaceholder {}
