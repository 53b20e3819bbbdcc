/*
 * Holds one export Bundle in a static field so the task can pass arguments to the service outside
 * the Intent; each set replaces the previous value.
 */
package com.bi.minivideo.expose.export;

import android.os.Bundle;

import com.yy.mobile.util.log.MLog;

/**
 * Export Data Cache
 */
class ExportCache {

    private static Bundle cachedBundle;

    static void setBundle(Bundle bundle) {
        cachedBundle = bundle;
        MLog.info("ExportDataCache", "set Export Cache: %s ", bundle);
    }

    static Bundle getBundle() {
        MLog.info("ExportDataCache", "get Export Cache: %s ", cachedBundle);
        return cachedBundle;
    }

}
