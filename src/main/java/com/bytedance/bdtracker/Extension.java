package com.bytedance.bdtracker;

/**
 * Marker type: the classes that implement it declare no members through it.
 */
public interface Extension {
}
