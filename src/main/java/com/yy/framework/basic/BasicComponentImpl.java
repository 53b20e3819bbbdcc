/*
 * Implements BasicComponent with an empty class; the interface requires no methods.
 */
package com.yy.framework.basic;

public class BasicComponentImpl implements BasicComponent {
}
