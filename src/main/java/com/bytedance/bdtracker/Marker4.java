/*
 * Empty marker interface with no methods; implementing it adds only the type.
 */
package com.bytedance.bdtracker;

public interface Marker4 {
}
