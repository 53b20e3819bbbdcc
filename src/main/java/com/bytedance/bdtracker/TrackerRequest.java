/*
 * Mutable request record: sessionId comes from ae.b() at construction, the indexes start at -1,
 * items at null, and pageSize at 1.
 */
package com.bytedance.bdtracker;

import org.json.JSONArray;

public class TrackerRequest {

    public final String sessionId;

    public int startIndex;
    public int endIndex;

    public JSONArray items;
    public int pageSize;

    {
        sessionId = com.bytedance.sdk.openadsdk.utils.ae.b();
        startIndex = -1;
        endIndex = -1;
        items = null;
        pageSize = 1;
    }

}
