package com.duanqu.transcode;

/**
 * Stand-in for the Aliyun/Qupai native transcoder (libtranscode), a device codec SDK that can't be
 * had here: no native transcoding runs.
 */
public class NativeTranscode {

    /** Callbacks of a native transcode run. */
    public interface TranscodeCallback {
        void onError(int error);

        void onExit(long bitrate);

        void onRender();

        void onProgress(int count);

        void onPartComplete(int path);
    }

    /** Frees the native transcoder; nothing is held here. */
    public void release() {
    }
}
