/*
 * A process-wide singleton map from ad id to feed ad, backed by a ConcurrentHashMap so any thread
 * can add and read. addAds merges into the map, so an id that is already present is replaced by
 * the newer ad. getAds hands out the live map, not a copy, so callers see later changes and can
 * change it themselves.
 */
package com.bytedance.bdtracker;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the community feed's loaded TT feed ads, keyed by the ad id of the list item that shows
 * each one (TTCommunityFeedADManager): getInstance() is the one instance, addAds(Map) adds ads, getAd(long) looks one
 * up, getAds() gives the whole map and clear() drops them all.
 */
public class CommunityFeedAdCache {
    private static final CommunityFeedAdCache INSTANCE = new CommunityFeedAdCache();

    /**
     * Keys are the list items' ad ids, not ids taken from the ad objects.
     */
    private final ConcurrentHashMap<Long, TTFeedAd> ads = new ConcurrentHashMap<>();

    private CommunityFeedAdCache() {
    }

    public static CommunityFeedAdCache getInstance() {
        return INSTANCE;
    }

    /**
     * A null map is ignored. An id already present is overwritten.
     */
    public void addAds(Map<Long, TTFeedAd> newAds) {
        if (newAds != null) {
            ads.putAll(newAds);
        }
    }

    public TTFeedAd getAd(long adId) {
        return ads.get(adId);
    }

    public Map<Long, TTFeedAd> getAds() {
        // The live map is returned; changes made through it affect the cache directly.
        return ads;
    }

    public void clear() {
        ads.clear();
    }
}
