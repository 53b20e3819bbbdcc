package com.bytedance.bdtracker;

/**
 * No-op implementation.
 */
public final class EmptyMarker implements Marker {
}
