package com.bytedance.bdtracker;

/**
 * The material preload panel starts to hide.
 */
public class PreloadHideStartEvent implements Marker {
}
