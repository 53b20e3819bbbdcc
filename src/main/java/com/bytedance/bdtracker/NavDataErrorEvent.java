/*
 * Message-bus event carrying the failure text, fixed at construction.
 */
package com.bytedance.bdtracker;

/**
 * Posted when the music categories could not be fetched.
 */
public class NavDataErrorEvent implements Marker {
    private final String message;

    public NavDataErrorEvent(String message) {
        this.message = message;
    }
}
