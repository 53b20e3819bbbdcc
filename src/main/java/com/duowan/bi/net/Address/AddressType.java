/*
 * Six constants with no fields or methods. NORMAL is first, so its ordinal is 0.
 */
package com.duowan.bi.net.Address;

/**
 * Kind of traffic of a request; AddressProvider picks the host pool from it.
 */
public enum AddressType {
    NORMAL,      //普通接口
    SLOW,        //gif等慢请求
    VIDEO,       //视频生成
    VIDEO_SHARE, //视频分享上传
    MATERIAL_H5, //H5模板生成视频
    PAY_VIDEO    //付费视频生成
}
