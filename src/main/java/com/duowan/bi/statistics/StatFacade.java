/*
 * Static entry point that sends every event to both the Umeng and the Hiido reporter, Umeng first.
 * Session resume and pause go only to Umeng. The uid provider set here is stored and forwarded to
 * the Hiido reporter.
 */
package com.duowan.bi.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatFacade {

    private static UidProvider userProvider;

    /**
     * The cast holds because hiidoReporter is created as a HiidoEventReporter below.
     */
    public static void setUidProvider(UidProvider userProvider) {
        StatFacade.userProvider = userProvider;
        ((HiidoEventReporter) hiidoReporter).setUidProvider(userProvider);
    }

    public static void resumeSession(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void pauseSession(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onEvent(String key) {
        umengReporter.onEvent(key);
        hiidoReporter.onEvent(key);
    }

    public static void onEventValue(String key, String value) {
        umengReporter.onEvent(key, value);
        hiidoReporter.onEvent(key, value);
    }

    public static void onEventMap(String key, Map<String, String> map) {
        umengReporter.onEvent(key, map);
        hiidoReporter.onEvent(key, map);
    }

    /**
     * Wraps the single pair in a map, so Hiido receives it as a Property with an empty label.
     */
    public static void onEventWithProperty(String eid, String keyName,String keyValue){
        Map<String,String> map = new HashMap<>();
        map.put(keyName,keyValue);
        umengReporter.onEvent(eid,map);
        hiidoReporter.onEvent(eid,map);
    }

    public interface UidProvider {
        public long getUid();
    }

    private static StatEventListener hiidoReporter = new HiidoEventReporter();
    private static StatEventListener umengReporter = new UmengEventReporter();

}
