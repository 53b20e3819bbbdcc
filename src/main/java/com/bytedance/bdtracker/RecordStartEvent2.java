package com.bytedance.bdtracker;

/**
 * Posted when recording starts. shouldStartRecording() is the flag the poster gave (the material camera input passes
 * whether recording should begin at once); the record screen posts it without a flag (false).
 */
public class RecordStartEvent2 implements Marker {

    private final boolean flag;

    public RecordStartEvent2() {
        this(false);
    }

    public RecordStartEvent2(boolean flag) {
        this.flag = flag;
    }

    public boolean shouldStartRecording() {
        return flag;
    }
}
