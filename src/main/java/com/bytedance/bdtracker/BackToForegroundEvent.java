package com.bytedance.bdtracker;

/**
 * Posted when the app comes back to the foreground.
 */
public class BackToForegroundEvent implements Marker {
}
