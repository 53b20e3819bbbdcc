/*
 * Holds the cache folder's relative path, joined with the platform file separator; the private
 * constructor stops instances being made.
 */
package com.bi.musicstore.music;

/**
 * Where the music store keeps its caches (the list of downloaded music, categories, home page),
 * as a folder under the external storage root.
 */
public final class LocalMusicConfig {
    public static String localMusicPath = "musicstore" + java.io.File.separator + "cache";

    private LocalMusicConfig() {
    }
}
