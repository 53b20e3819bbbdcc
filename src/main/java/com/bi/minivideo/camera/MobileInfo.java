package com.bi.minivideo.camera;

import androidx.annotation.Keep;

/**
 * mobile info
 */
@Keep
public class MobileInfo {
    public String appVersion;   //  客户端版本
    public String imei;         //  IMEI
    public String machine;      // 设备型号
    public String osVersion;        // android系统版本
    public int os;              //  客户端操作系统
    public int app;             // 客户端类型
    public String hdid;         // 硬件设备id
    public String guid;
}
