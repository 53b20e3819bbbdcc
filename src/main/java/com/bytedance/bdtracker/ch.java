package com.bytedance.bdtracker;

/**
 * The settings menu has something new to show.
 */
public class ch implements Marker {
}
