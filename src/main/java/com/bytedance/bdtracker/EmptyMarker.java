package com.bytedance.bdtracker;

/**
 * Marker implementation with no members.
 */
public final class EmptyMarker implements Marker {
}
