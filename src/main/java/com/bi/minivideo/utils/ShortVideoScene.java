package com.bi.minivideo.utils;

/**
 * 短视频相关场景
 *
 */
public class ShortVideoScene {

}
