/*
 * Mutable holder of one public enabled flag, set by the constructor argument.
 */
package com.bytedance.bdtracker;

public class BooleanOption implements Marker {

    public boolean enabled = false;

    public BooleanOption(boolean enabled) {
        this.enabled = enabled;
    }


}
