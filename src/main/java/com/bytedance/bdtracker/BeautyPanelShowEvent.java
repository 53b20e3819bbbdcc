/*
 * Immutable Marker event carrying one flag that is fixed when the event is built.
 */
package com.bytedance.bdtracker;

/**
 * The beauty panel was shown (show true) or closed.
 */
public class BeautyPanelShowEvent implements Marker {
    public final boolean show;

    public BeautyPanelShowEvent(boolean show) {
        this.show = show;
    }
}
