package com.bi.minivideo.utils;

/**
 * 绑定视频封面
 *
 */
public class ThumbnailPlaceholder {
}
