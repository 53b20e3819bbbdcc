/*
 * Stand-in for the media engine's video effect manager (minified name fo0), which can't be had here
 * (a native media library). Its only used call, a(video, wav), extracts a video's sound track to a
 * WAV file; here nothing is extracted and no file is written, so callers skip the track.
 */
package com.bytedance.bdtracker;

public class fo0 {

    public boolean a(String videoPath, String wavPath) {
        return false;
    }
}
