/*
 * Stand-in for the umeng analytics SDK, which can't be had here: a plain stand-in that lets the code
 * run. It sends nothing; it only counts the events in memory so the app can run without the SDK.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final Map<String, Integer> eventCounts = new HashMap<>();

    public static void onEvent(Context context, String eventId) {
        count(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        count(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        count(eventId);
    }

    /**
     * Empty here; the SDK records session time with onResume and onPause.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    private static synchronized void count(String eventId) {
        Integer n = eventCounts.get(eventId);
        eventCounts.put(eventId, n == null ? 1 : n + 1);
    }
}
