/*
 * Immutable Marker event whose only state is the visibility flag, set once in the constructor.
 */
package com.bytedance.bdtracker;

/**
 * The bottom beauty panel became visible (visible true) or hidden.
 */
public class BeautyPanelVisibilityEvent implements Marker {
    public final boolean visible;

    public BeautyPanelVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
