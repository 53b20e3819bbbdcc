package com.bytedance.bdtracker;

/**
 * Posted when the material record screen has recorded a video; path is the recorded file.
 */
public class ft0 implements Marker {
    public final String path;

    public ft0(String path) {
        this.path = path;
    }
}
