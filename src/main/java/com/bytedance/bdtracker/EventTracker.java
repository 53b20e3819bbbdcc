/*
 * Thin static wrapper over the IHiidoStatisticCore service, looked up through AxisCenter, that
 * tags every event with LoginShortcuts.getUid().
 */
package com.bytedance.bdtracker;

import com.bi.basesdk.hiido.IHiidoStatisticCore;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports one statistics event of the current user: the values go out as the event's properties
 * key1, key2, ... in the order given.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void report(String eventId, String labelId, String... values) {
        IHiidoStatisticCore core = AxisCenter.Companion.getService(IHiidoStatisticCore.class);
        // With no registered service the event is dropped silently.
        if (core == null) {
            return;
        }
        // Without values, the overload that takes no properties is used.
        if (values == null || values.length == 0) {
            core.sendEventStatistic(LoginShortcuts.getUid(), eventId, labelId);
            return;
        }
        Map<String, String> properties = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            // For example, values a and b become key1=a and key2=b.
            properties.put("key" + (i + 1), values[i]);
        }
        core.sendEventStatistic(LoginShortcuts.getUid(), eventId, labelId, properties);
    }
}
