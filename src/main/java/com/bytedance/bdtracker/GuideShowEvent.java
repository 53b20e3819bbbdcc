/*
 * Event carrying a single flag, set once by the constructor.
 */
package com.bytedance.bdtracker;

/**
 * The recording guide is shown (show true) or hidden; panels close while it shows.
 */
public class GuideShowEvent implements Marker {
    public final boolean show;

    public GuideShowEvent(boolean show) {
        this.show = show;
    }
}
