package com.aliyun.qupai.import_core;

import com.aliyun.struct.common.AliyunClip;
import com.aliyun.struct.common.AliyunVideoParam;

/** Stand-in for the Aliyun import SDK's interface, which can't be had here. */
public interface AliyunIImport {
    void setVideoParam(AliyunVideoParam param);

    int addMediaClip(AliyunClip clip);

    String generateProjectConfigure();
}
