/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib), which is not in the
 * build: a plain stand-in that lets the code run. It sends nothing; it only counts the tracked
 * events in memory.
 */
package com.appsflyer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final Map<String, Integer> eventCounts = new HashMap<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Here context and eventValues are ignored, while the AppsFlyer SDK sends the event values
     * along with the event.
     */
    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Integer n = eventCounts.get(eventName);
        eventCounts.put(eventName, n == null ? 1 : n + 1);
    }
}
