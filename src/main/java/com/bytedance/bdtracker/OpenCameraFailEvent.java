package com.bytedance.bdtracker;

/**
 * The camera could not be opened.
 */
public class OpenCameraFailEvent implements Marker {
}
