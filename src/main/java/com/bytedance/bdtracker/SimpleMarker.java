/*
 * Marker implementation with no members of its own.
 */
package com.bytedance.bdtracker;

public class SimpleMarker implements Marker {

}
