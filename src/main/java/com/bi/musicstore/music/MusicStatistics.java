/*
 * Builds statistics events under one event id, MusicStore, each with a label per report and a map
 * of string properties. Every report method funnels its key and value pairs through send, which
 * drops the event when no statistics service is registered.
 */
package com.bi.musicstore.music;

import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bytedance.bdtracker.AxisCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The music store's statistics events, sent through the hiido statistics service when it is
 * registered.
 */
public final class MusicStatistics {
    private static final String EVENT_ID = "MusicStore";

    private MusicStatistics() {
    }

    /** The code under which a store opened from sourceFrom is reported ("0" when unknown). */
    public static String toSourceCode(String sourceFrom) {
        // Null or empty becomes "0"; any other value passes through unchanged, so
        // "music_from_template" stays as it is.
        return sourceFrom == null || sourceFrom.isEmpty() ? "0" : sourceFrom;
    }

    public static void reportMusicCategoryClick(String source, String musicId) {
        send("CategoryClick", "source", source, "musicId", musicId);
    }

    public static void reportMusicDownload(int position, String musicId, String type) {
        send("Download", "position", String.valueOf(position), "musicId", musicId, "type", type);
    }

    public static void reportMusicUse(String source, String musicId, String type) {
        send("Use", "source", source, "musicId", musicId, "type", type);
    }

    public static void reportMusicUse(int position, String musicId, String type) {
        send("Use", "position", String.valueOf(position), "musicId", musicId, "type", type);
    }

    public static void reportMusicStoreStatus(int position, String musicId) {
        send("StoreStatus", "position", String.valueOf(position), "musicId", musicId);
    }

    public static void reportMusicSelect(String source, String musicId) {
        send("Select", "source", source, "musicId", musicId);
    }

    public static void reportMusicClick(String source, String musicId) {
        send("Click", "source", source, "musicId", musicId);
    }

    public static void reportMusicClick(int position, String musicId) {
        send("Click", "position", String.valueOf(position), "musicId", musicId);
    }

    public static void reportMusicCollect(String searchKey, boolean found) {
        send("Search", "key", searchKey, "found", found ? "1" : "0");
    }

    public static void reportMusicClipResult(long navId, int position) {
        send("NavClick", "navId", String.valueOf(navId), "position", String.valueOf(position));
    }

    private static void send(String label, String... keyValues) {
        // The service is looked up on every call, so reports made before it is registered are lost
        // rather than queued.
        IHiidoStatisticCore core = AxisCenter.Companion.getService(IHiidoStatisticCore.class);
        if (core == null) {
            return;
        }
        // A later pair with the same key overwrites an earlier one in the map.
        Map<String, String> props = new HashMap<>();
        // Arguments are read as key, value pairs; with an odd count the last key has no value and
        // is skipped, so five strings give two properties.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            props.put(keyValues[i], keyValues[i + 1]);
        }
        core.sendEventStatistic(0L, EVENT_ID, label, props);
    }
}
