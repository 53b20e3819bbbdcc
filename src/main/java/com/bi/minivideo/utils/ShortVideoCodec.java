package com.bi.minivideo.utils;

/**
 * 短视频相关编码解码
 *
 */
public class ShortVideoCodec {

}
