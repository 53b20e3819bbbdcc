package com.aliyun.editor;

/** Stand-in for the Aliyun editor SDK's player callback, which can't be had here. */
public abstract class EditorCallBack {

    public abstract int onCustomRender(int texture, int width, int height);

    public abstract void onEnd(int state);

    public abstract void onError(int errorCode);

    public abstract void onPlayProgress(long currentPlayTime, long currentStreamPlayTime);
}
