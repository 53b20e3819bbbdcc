package com.bytedance.bdtracker;

/**
 * Declares no members, so implementing it adds no methods to a class.
 * Marker interface with no methods.
 */
public interface Marker {
}
