package com.bytedance.bdtracker;

/**
 * The material preload panel is shown.
 */
public class PreloadComponentShowEvent implements Marker {
}
