/*
 * Declares a public interface with no methods, usable as a marker.
 */
package com.yy.framework.basic;

public interface BasicComponent {
}
