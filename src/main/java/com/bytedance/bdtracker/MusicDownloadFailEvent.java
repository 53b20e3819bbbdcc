package com.bytedance.bdtracker;

/**
 * The music of a game could not be downloaded.
 */
public class MusicDownloadFailEvent implements Marker {
}
