package com.bi.minivideo.utils;

/**
 * 短视频相关长条形广告
 *
 */
public class ShortVideoBanner {

}
