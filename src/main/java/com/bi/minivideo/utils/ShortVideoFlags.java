package com.bi.minivideo.utils;

/**
 * 短视频皮肤、效果相关标示
 *
 */
public class ShortVideoFlags {
}
