package com.bytedance.bdtracker;

/**
 * Loading the expression types failed.
 */
public class xi implements Marker {
}
