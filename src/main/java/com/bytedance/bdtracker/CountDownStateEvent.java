/*
 * An immutable Marker event recording whether the count-down panel is now showing.
 */
package com.bytedance.bdtracker;

/**
 * The count-down panel was opened (showing true) or closed.
 */
public class CountDownStateEvent implements Marker {
    public final boolean showing;

    public CountDownStateEvent(boolean showing) {
        this.showing = showing;
    }
}
