package com.bytedance.bdtracker;

/**
 * The camera could not be opened.
 */
public class zg implements Marker {
}
