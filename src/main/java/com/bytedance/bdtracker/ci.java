package com.bytedance.bdtracker;

/**
 * Music or material loading has started (show the loading state).
 */
public class ci implements Marker {
}
