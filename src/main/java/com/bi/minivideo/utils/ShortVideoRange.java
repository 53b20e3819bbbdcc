package com.bi.minivideo.utils;

/**
 * 短视频相关范围
 *
 */
public class ShortVideoRange {

}
