package com.bytedance.bdtracker;

/**
 * Asks the record page to show its dialogs again after a panel closed; a() whether with animation.
 */
public class cj implements Marker {
    private final boolean a;

    public cj(boolean a) {
        this.a = a;
    }

    public boolean a() {
        return a;
    }
}
