/*
 * Final MarkerType implementation with no members of its own.
 */
package com.bytedance.bdtracker;

public final class SimpleMarker2 implements MarkerType {

}
