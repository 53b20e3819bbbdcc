package com.bytedance.bdtracker;

/**
 * Marker interface with no methods.
 */
public interface Marker {
}
