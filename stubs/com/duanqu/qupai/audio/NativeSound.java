package com.duanqu.qupai.audio;

/** Stand-in for the Aliyun (duanqu) native sound engine, which can't be had here: holds no native data. */
public class NativeSound {
    private boolean released;

    public void release() {
        released = true;
    }

    public void Dispose() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
