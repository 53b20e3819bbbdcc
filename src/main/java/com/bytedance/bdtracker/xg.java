package com.bytedance.bdtracker;

/**
 * The game script paused the recording.
 */
public class xg implements Marker {
}
