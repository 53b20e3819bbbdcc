/*
 * Message-bus event carrying the search error text, fixed at construction.
 */
package com.bytedance.bdtracker;

/**
 * Posted when a music search failed.
 */
public class MusicSearchErrorEvent implements Marker {
    private final String message;

    public MusicSearchErrorEvent(String message) {
        this.message = message;
    }
}
