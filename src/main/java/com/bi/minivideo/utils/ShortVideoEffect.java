package com.bi.minivideo.utils;

/**
 * 短视频相关特效
 *
 */
public class ShortVideoEffect {

}
