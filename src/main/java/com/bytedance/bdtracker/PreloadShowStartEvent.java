package com.bytedance.bdtracker;

/**
 * The material preload panel starts to show.
 */
public class PreloadShowStartEvent implements Marker {
}
