package com.bytedance.bdtracker;

/**
 * Posted while a picked local video is transcoded for the editor: its current state.
 */
public class ff implements Marker {

    private final eh state;

    public ff(eh state) {
        this.state = state;
    }

    public eh a() {
        return state;
    }
}
