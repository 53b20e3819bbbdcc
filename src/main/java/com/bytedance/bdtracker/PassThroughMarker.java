/*
 * A Marker implementation that declares no members of its own.
 */
package com.bytedance.bdtracker;

public final class PassThroughMarker implements Marker {
}
