/*
 * Statistics contract keyed by an event id, optionally with a label or a key-value map.
 */
package com.yy.bi.videoeditor.report;

import java.util.Map;

public interface IVEStatSrv {
    void onEvent(String id);

    void onEvent(String id, String label);

    void onEvent(String id, Map<String, String> keyValues);
}
