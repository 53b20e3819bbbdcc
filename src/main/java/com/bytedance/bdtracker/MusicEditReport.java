/*
 * Each public method maps one panel action to a fixed label and passes it to report, which builds
 * a Property from the non-null values and sends it through HiidoSDK as a times event. Which keys
 * appear depends on the method: reportAddClick sends none, while reportMusicChoose can send all
 * three.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

/**
 * Statistics of the music panel of the edit screen: panel shown, tab and item taps, the add
 * button, the confirmed choice and the music finally used. All go out as event 20311 of the
 * logged-in user, with the source (entry point), music id and tab id as keys.
 */
public final class MusicEditReport {

    private static final String EVENT_ID = "20311";

    private MusicEditReport() {
    }

    /** The source label reported for an entry point key of the panel; "0" for none. */
    public static String getSource(String from) {
        // Null and empty both give "0", so a source taken from here is never empty.
        return TextUtils.isEmpty(from) ? "0" : from;
    }

    /** The panel was shown. */
    public static void reportShow(String source) {
        report("0101", source, null, null);
    }

    /** A music tab was tapped. */
    public static void reportTabClick(String source, String tabId) {
        report("0102", source, null, tabId);
    }

    /** A music item was tapped to listen to it. */
    public static void reportMusicClick(String source, String musicId) {
        report("0103", source, musicId, null);
    }

    /** A ready music item was tapped again to clip it. */
    public static void reportClipClick(String source, String musicId) {
        report("0104", source, musicId, null);
    }

    /** The add button (music store) was tapped. */
    public static void reportAddClick() {
        report("0105", null, null, null);
    }

    /** The choice was confirmed (or cleared, with an empty music id). */
    public static void reportMusicChoose(String source, String musicId, String tabId) {
        report("0106", source, musicId, tabId);
    }

    /** A music other than the one already applied is used. */
    public static void reportMusicUsed(String musicId) {
        report("0107", null, musicId, null);
    }

    /**
     * Nulls are left out instead of being sent empty, so a call with only a music id carries key2
     * alone; an empty string is still sent.
     */
    private static void report(String label, String source, String musicId, String tabId) {
        Property property = new Property();
        if (source != null) {
            property.putString("key1", source);
        }
        if (musicId != null) {
            property.putString("key2", musicId);
        }
        if (tabId != null) {
            property.putString("key3", tabId);
        }
        // Every action shares event id 20311 and the uid read at send time; only the label tells
        // the actions apart.
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), EVENT_ID, label, property);
    }
}
