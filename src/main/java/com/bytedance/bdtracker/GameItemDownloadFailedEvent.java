package com.bytedance.bdtracker;

/**
 * A game item download failed.
 */
public class GameItemDownloadFailedEvent implements Marker {
}
