package com.bytedance.bdtracker;

/**
 * The material preload panel is hidden.
 */
public class PreloadComponentHideEvent implements Marker {
}
