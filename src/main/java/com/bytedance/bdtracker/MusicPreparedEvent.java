package com.bytedance.bdtracker;

/**
 * Posted when the music player has prepared the track and starts it.
 */
public class MusicPreparedEvent implements Marker {
}
