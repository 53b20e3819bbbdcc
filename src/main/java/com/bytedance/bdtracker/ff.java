package com.bytedance.bdtracker;

/**
 * Posted while a picked local video is transcoded for the editor: its current state.
 */
public class ff implements Marker {

    private final VideoProcessState state;

    public ff(VideoProcessState state) {
        this.state = state;
    }

    public VideoProcessState a() {
        return state;
    }
}
