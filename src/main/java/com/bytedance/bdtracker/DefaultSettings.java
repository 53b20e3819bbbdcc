/*
 * Declares no members of its own; it only implements Marker.
 */
package com.bytedance.bdtracker;

public class DefaultSettings implements Marker {
}
