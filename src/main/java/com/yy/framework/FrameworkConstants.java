/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.yy.framework;

public final class FrameworkConstants {
}
