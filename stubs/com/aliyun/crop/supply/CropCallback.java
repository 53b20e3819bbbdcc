package com.aliyun.crop.supply;

/** Stand-in for the Aliyun crop SDK's callback, which can't be had here. */
public interface CropCallback {
    void onProgress(int percent);

    void onError(int code);

    void onComplete(long duration);

    void onCancelComplete();
}
