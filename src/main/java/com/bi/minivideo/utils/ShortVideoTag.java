package com.bi.minivideo.utils;

/**
 * 短视频相关标签
 *
 */
public class ShortVideoTag {

}
