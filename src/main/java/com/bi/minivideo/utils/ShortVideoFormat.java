package com.bi.minivideo.utils;

/**
 * 短视频相关格式
 *
 */
public class ShortVideoFormat {

}
