/*
 * Turns a playback stats string of ampersand-separated key=value pairs into a map of metric items
 * plus a cache flag. parse builds a fresh instance and runs parseStats, and get then reads items
 * back by their kKey name. Each item holds either a result code with a time cost, or a count with
 * its name. After the pairs are read, the result code item and the first-frame cost item are each
 * given the other's value.
 */
package com.yy.transvod.api;

import java.util.HashMap;

public class VodMonitorMetric {

    private final static String kKeyStatsBufferTotalTime = "buf_total_time"; //卡顿总耗时
    private final static String kKeyStatsResCode = "errcode";             // result code

    public final static String kKeyBufferTime = "buf_total_time";           // buf_total_time
    public final static String kKeyBufferCount = "buf_count";               // buf_count
    public final static String kKeyfFstFrmCost = "fstfrm_cost";             // fstfrm_cost
    public final static String kKeyPlayTime = "play_time";                 // play_time
    public final static String kKeyResCode = "rescode";                   // rescode
    public final static String kKeyVideoHasCache = "videoHasCache";       // videoHasCache

    /**
     * The timing constructor sets a result code and a cost, and the counting constructor sets a
     * count and its name; fields the chosen constructor does not set stay 0 or null.
     */
    public static class MetricItem {
        public String mUri;       // uri
        public int mResCode;           // result code
        public long mTimeCostMs;  // time_cost_ms
        public long mCount;
        public String mCountName;

        MetricItem(String uri, int res_code, long time_cost_ms) {
            mUri = uri;
            mResCode = res_code;
            mTimeCostMs = time_cost_ms;
        }

        MetricItem(String uri, long count, String count_name) {
            mUri = uri;
            mCount = count;
            mCountName = count_name;
        }
    }

    /**
     * Holds one item per kKey name; a later put with the same key replaces the earlier item.
     */
    public HashMap<String, MetricItem> mMetricMap = new HashMap<String, MetricItem>();
    public boolean mVideoHasCache = false;

    public final static String kURIBufferTime = "buf_total_time";           // buf_total_time
    public final static String kURIBufferCount = "buf_count";               // buf_count
    public final static String kURIFstFrmCost = "fstfrm_cost";             // fstfrm_cost
    public final static String kURIPlayTime = "play_time";                 // play_time
    /**
     * Result code items are reported under this URI, while every other item's URI matches its key
     * name.
     */
    public final static String kURIResCode = "play";

    public static VodMonitorMetric parse(String statsString) {
        VodMonitorMetric metric = new VodMonitorMetric();
        metric.parseStats(statsString);

        return metric;
    }

    private void put(String target, String uri, int resCode, long timeCostMs) {
        mMetricMap.put(target, new MetricItem(uri, resCode, timeCostMs));
    }

    private void put(String target, String uri, String countName, long count) {
        mMetricMap.put(target, new MetricItem(uri, count, countName));
    }

    public MetricItem get(String key) {
        return mMetricMap.get(key);
    }

    /**
     * Entries already in the map stay, so calling this again on one instance adds to or overwrites
     * earlier results. Null or empty input adds nothing.
     */
    public void parseStats(String statsString) {
        String[] segments;
        long time_cost_ms = 0;
        int result_code = 0;

        if (statsString != null && statsString.length() > 0) {
            segments = statsString.split("&");
            for (int i = 0; i < segments.length; i++) {
                String[] keyValues = segments[i].split("=");
                // Skips pairs such as "a=b=c", and also "key=", because split drops the trailing
                // empty string and leaves one part.
                if (keyValues.length != 2) {
                    continue;
                }

                String key = keyValues[0];

                if (key == null) {
                    continue;
                }

                if (key.equals(kKeyStatsBufferTotalTime)) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, which
                    // ends the parse with only the earlier pairs stored.
                    put(kKeyBufferTime, kURIBufferTime, 0, Integer.parseInt(keyValues[1]));

                } else if (key.equals(kKeyBufferCount)) {
                    put(kKeyBufferCount, kURIBufferCount, kURIBufferCount, Integer.parseInt(keyValues[1]));

                } else if (key.equals(kKeyfFstFrmCost)) {
                    // Kept so it can be copied onto the result code item after the loop; if the
                    // key repeats, the last value wins.
                    time_cost_ms = Integer.parseInt(keyValues[1]);
                    put(kKeyfFstFrmCost, kURIFstFrmCost, 0, time_cost_ms);

                } else if (key.equals(kKeyPlayTime)) {
                    put(kKeyPlayTime, kURIPlayTime, 0, Integer.parseInt(keyValues[1]));

                } else if (key.equals(kKeyStatsResCode)) {
                    // The input key "errcode" is stored under "rescode".
                    result_code = Integer.parseInt(keyValues[1]);
                    put(kKeyResCode, kURIResCode, result_code, 0);

                } else if (key.equals(kKeyVideoHasCache)) {
                    // Any nonzero value, negative ones included, counts as cached.
                    mVideoHasCache = Integer.parseInt(keyValues[1]) == 0 ? false : true;
                }
            }
        }

        // For "errcode=5&fstfrm_cost=120", the rescode item gets time cost 120 and the fstfrm_cost
        // item gets result code 5. The values are applied only after the loop, so the order of the
        // pairs does not matter.
        MetricItem item = mMetricMap.get(kKeyResCode);
        if (item != null) {
            item.mTimeCostMs = time_cost_ms;
        }
        item = mMetricMap.get(kKeyfFstFrmCost);
        if (item != null) {
            item.mResCode = result_code;
        }
    }
}
