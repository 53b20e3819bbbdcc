package com.bytedance.bdtracker;

/**
 * Preloading a pushed game failed; the record page shows the game list.
 */
public class GamePreloadFailedEvent implements Marker {
}
