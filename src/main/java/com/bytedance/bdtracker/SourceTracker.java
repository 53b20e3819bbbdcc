/*
 * A single shared reporter that sends the source as parameter key1 through HiidoReporter.
 */
package com.bytedance.bdtracker;

import com.bi.utils.HiidoReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports where a screen was opened from (the "source_from" extra), in the same form as the
 * other statistics events of the local-media page.
 */
public class SourceTracker {

    /**
     * The private constructor leaves this as the one instance.
     */
    public static final SourceTracker reporter = new SourceTracker();

    private SourceTracker() {
    }

    public void report(String source) {
        Map<String, String> param = new HashMap<>(1);
        param.put("key1", source);
        HiidoReporter.INSTANCE.reportEvent("", "", param);
    }
}
