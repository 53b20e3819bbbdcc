/*
 * A Marker implementation that declares no members of its own.
 */
package com.bytedance.bdtracker;

public class MarkerImpl2 implements Marker {

}
