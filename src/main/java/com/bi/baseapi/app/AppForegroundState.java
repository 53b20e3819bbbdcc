/*
 * Mutable holder of one foreground flag, set at construction and publicly writable.
 */
package com.bi.baseapi.app;

import com.bytedance.bdtracker.Marker;

public class AppForegroundState implements Marker {
    public boolean enabled;

    public AppForegroundState(boolean enabled) {
        this.enabled = enabled;
    }
}
