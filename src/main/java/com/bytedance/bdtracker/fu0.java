package com.bytedance.bdtracker;

import com.yy.bimodule.resourceselector.resource.ResourceSelectorMarker;

/**
 * Tells the bus that the resource selector handed over to the online picker.
 */
public final class fu0 {
    private fu0() {
    }

    public static void a() {
        EventBus.Companion.post(new ResourceSelectorMarker());
    }
}
