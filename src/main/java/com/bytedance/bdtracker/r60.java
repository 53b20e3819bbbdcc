package com.bytedance.bdtracker;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the community feed's loaded TT feed ads, keyed by the ad id of the list item that shows
 * each one (TTCommunityFeedADManager): c() is the one instance, a(Map) adds ads, a(long) looks one
 * up, b() gives the whole map and a() drops them all.
 */
public class r60 {
    private static final r60 INSTANCE = new r60();

    private final ConcurrentHashMap<Long, TTFeedAd> ads = new ConcurrentHashMap<>();

    private r60() {
    }

    public static r60 c() {
        return INSTANCE;
    }

    public void a(Map<Long, TTFeedAd> newAds) {
        if (newAds != null) {
            ads.putAll(newAds);
        }
    }

    public TTFeedAd a(long adId) {
        return ads.get(adId);
    }

    public Map<Long, TTFeedAd> b() {
        return ads;
    }

    public void a() {
        ads.clear();
    }
}
