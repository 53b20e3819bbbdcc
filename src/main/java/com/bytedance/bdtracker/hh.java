package com.bytedance.bdtracker;

/**
 * The selected expression was cleared.
 */
public class hh implements Marker {
}
