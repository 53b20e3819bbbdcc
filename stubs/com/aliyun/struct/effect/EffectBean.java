package com.aliyun.struct.effect;

/** Stand-in for the Aliyun SDK's effect (music) description, which can't be had here. */
public class EffectBean {
    private String path;
    private long startTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
