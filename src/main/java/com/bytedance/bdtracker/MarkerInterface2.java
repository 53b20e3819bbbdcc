/*
 * Empty public interface declaring no methods.
 */
package com.bytedance.bdtracker;

public interface MarkerInterface2 {
}
