/*
 * Caches statistics requests by StatKey and sends requests over the network via Wup. Callers fetch
 * or create a request with getCached and putCached, fill it in, and send it; sending by key also
 * drops the cached entry so the next use starts with a new request. Every send uses
 * CachePolicy.ONLY_NET and passes no result listener.
 */
package com.duowan.bi.statistics;

import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;

import java.util.HashMap;

/**
 * 统计数据中转的收口
 * 统计计数和计时统一交托给这里处理
 */
public class StatMaster {

    public enum SourceFromType {
        FROM_MATERIAL_CHALLENGE(21),
        FROM_MUSIC_CHALLENGE(22),
        FROM_DIALOG(23),
        FROM_BANNER(24),
        FROM_HOMEPAGE_CATEGORY(25),
        FROM_MATERIAL_LIST(26),
        FROM_VIDEO_LIST(27),
        ;
        SourceFromType(int number) {
            this.number = number;
        }

        private int number;

        public int number() {
            return number;
        }
    }

    /**
     * Replaces any request already stored under an equal key.
     */
    public static <V extends WupRequest> void putCached(StatKey<V> key, V request) {
        cache.put(key, request);
    }

    @SuppressWarnings("unchecked")
    public static <V extends WupRequest> V removeCached(StatKey<V> key) {
        // The unchecked cast is backed by StatKey's type parameter, which fixes the request type
        // per key.
        V v = (V) cache.remove(key);
        return v == null ? null : v;
    }

    @SuppressWarnings("unchecked")
    public static <V extends WupRequest> V getCached(StatKey<V> key) {
        V v = (V) cache.get(key);
        return v == null ? null : v;
    }

    public static void sendStats(WupRequest... stats) {
        sendStatsWithListener(null, null, stats);
    }

    /**
     * Sends, then removes the entry for statKey from the cache.
     */
    public static void sendStatsByKey(StatKey statKey, WupRequest... stats) {
        sendStatsWithListener(statKey, null, stats);
    }

    private static void sendStatsWithListener(StatKey statKey, ResultCallback listener, WupRequest... stats) {
        sendStatsWithPolicy(statKey, listener, CachePolicy.ONLY_NET, stats);
    }

    private static void sendStatsWithPolicy(StatKey statKey, ResultCallback listener, CachePolicy policy, WupRequest... stats) {
        // Removal happens right after the task is started, without waiting for its result.
        Wup.newTask(null, stats).execute(policy, listener);
        if (statKey != null) {
            cache.remove(statKey);
        }
    }

    /**
     * Static and shared by all callers for the life of the process.
     */
    private static HashMap<StatKey, WupRequest> cache = new HashMap<StatKey, WupRequest>();

}
