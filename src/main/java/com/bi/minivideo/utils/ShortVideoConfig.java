package com.bi.minivideo.utils;

/**
 * 短视频相关配置
 *
 */
public class ShortVideoConfig {
}
