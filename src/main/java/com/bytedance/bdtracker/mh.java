package com.bytedance.bdtracker;

/**
 * A game item download failed.
 */
public class mh implements Marker {
}
