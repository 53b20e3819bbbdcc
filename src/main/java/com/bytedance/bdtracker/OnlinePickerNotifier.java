/*
 * Has only a static method, since the private constructor blocks instances; each call posts a new
 * ResourceSelectorMarker through the event bus.
 */
package com.bytedance.bdtracker;

import com.yy.bimodule.resourceselector.resource.ResourceSelectorMarker;

/**
 * Tells the bus that the resource selector handed over to the online picker.
 */
public final class OnlinePickerNotifier {
    private OnlinePickerNotifier() {
    }

    public static void postOnlinePickerOpened() {
        EventBus.Companion.post(new ResourceSelectorMarker());
    }
}
