/*
 * Marker implementation with no fields or methods of its own.
 */
package com.bytedance.bdtracker;

public class EventMarker implements Marker {
}
