/*
 * One public final field set at construction; receivers read path directly.
 */
package com.bytedance.bdtracker;

/**
 * Posted when the material record screen has recorded a video; path is the recorded file.
 */
public class MaterialRecordFinishEvent implements Marker {
    public final String path;

    public MaterialRecordFinishEvent(String path) {
        this.path = path;
    }
}
