/*
 * Empty interface with no methods or constants of its own.
 */
package com.bytedance.bdtracker;

public interface Marker6 {
}
