/*
 * Declares a public, non-final class with no fields or methods.
 */
package com.yy.framework;

public class FrameworkHelper {
}
