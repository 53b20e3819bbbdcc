/*
 * Clears Glide's disk cache for the app context; Glide requires this call to run off the main
 * thread.
 */
package com.bi.minivideo.utils;

import com.bumptech.glide.Glide;
import com.yy.mobile.config.BasicConfig;

/**
 * 图片磁盘缓存的清理
 *
 */
class DiskCacheClearTask implements Runnable {
    @Override
    public void run() {
        // 清除图片缓存
        Glide.get(BasicConfig.getInstance().getAppContext()).clearDiskCache();
    }
}
