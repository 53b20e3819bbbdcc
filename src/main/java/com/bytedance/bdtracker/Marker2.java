/*
 * Marker interface with no members; implementing it only tags a type.
 */
package com.bytedance.bdtracker;

public interface Marker2 {
}
