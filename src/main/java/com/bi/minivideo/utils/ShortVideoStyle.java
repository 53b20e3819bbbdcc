package com.bi.minivideo.utils;

/**
 * 短视频相关style
 *
 */
public class ShortVideoStyle {
}
