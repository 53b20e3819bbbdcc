package com.aliyun.qupai.editor;

/** Stand-in for the Aliyun editor SDK's compose callback, which can't be had here. */
public interface AliyunIComposeCallBack {
    void onComposeError(int errorCode);

    void onComposeProgress(int progress);

    void onComposeCompleted();
}
