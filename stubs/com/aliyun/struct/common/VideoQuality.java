package com.aliyun.struct.common;

/** Stand-in for the Aliyun SDK's encode quality levels, which can't be had here. */
public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
