package com.bi.minivideo.utils;

/**
 * 短视频相关链接
 *
 */
public class ShortVideoLink {
}
