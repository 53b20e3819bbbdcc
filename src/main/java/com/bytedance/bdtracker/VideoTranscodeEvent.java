/*
 * Wraps one VideoProcessState so bus subscribers can listen for transcoding separately from other
 * uses of that state type.
 */
package com.bytedance.bdtracker;

/**
 * Posted while a picked local video is transcoded for the editor: its current state.
 */
public class VideoTranscodeEvent implements Marker {

    private final VideoProcessState state;

    public VideoTranscodeEvent(VideoProcessState state) {
        this.state = state;
    }

    public VideoProcessState getState() {
        return state;
    }
}
