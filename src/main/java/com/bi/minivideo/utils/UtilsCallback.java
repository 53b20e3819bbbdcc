package com.bi.minivideo.utils;

/**
 * 回调
 */
public interface UtilsCallback {
}
