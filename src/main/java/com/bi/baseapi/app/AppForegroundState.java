package com.bi.baseapi.app;

import com.bytedance.bdtracker.me1;

/**
 * Holds a mutable enabled flag, public and unsynchronised.
 */
public class AppForegroundState implements me1 {
    public boolean enabled;

    public AppForegroundState(boolean enabled) {
        this.enabled = enabled;
    }
}
