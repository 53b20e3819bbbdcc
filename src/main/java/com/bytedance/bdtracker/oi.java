package com.bytedance.bdtracker;

/**
 * Close the record page.
 */
public class oi implements Marker {
}
