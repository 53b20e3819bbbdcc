package com.bytedance.bdtracker;

/**
 * Marker implementation with no members.
 * No-op implementation.
 */
public final class EmptyMarker implements Marker {
}
