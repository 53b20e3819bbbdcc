/*
 * Extends Glide's LRU bitmap pool with debug logging of bitmaps taken and returned, and changes
 * two behaviors: a request with a non-positive width or height gets null without touching the
 * pool, and trim requests below the background level are raised to that level.
 */
package com.yy.mobile.imageloader.customcache;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

public class YYLruBitmapPool extends LruBitmapPool {

    /**
     * Evaluated once when the class loads; each log call also checks that the logger allows debug
     * output.
     */
    private static boolean sDebug = ImageLoader.sDebugSwitch && BasicConfig.getInstance().isDebuggable();
    private static final String TAG = "YYLruBitmapPool";

    public YYLruBitmapPool(int maxSize) {
        super(maxSize);
    }

    @TargetApi(12)
    @Override
    public synchronized Bitmap getDirty(int width, int height, Bitmap.Config config) {
        if (width > 0 && height > 0) {
            Bitmap bitmap = super.getDirty(width, height, config);
            if(bitmap != null && sDebug && !MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "get bitmap:" + bitmap.getWidth() + " "+bitmap.getHeight());
            }
            return bitmap;
        }
        return null;
    }

    @Override
    public synchronized void put(Bitmap bitmap) {
        // The 1.5 MiB (1,572,864 bytes) test only picks the log message, e.g. a 1024x768 ARGB_8888
        // bitmap (3,145,728 bytes) logs as too large, yet every call still reaches super.put.
        if(bitmap != null && bitmap.getByteCount() > 1.5 * 1024 * 1024) {
            if (sDebug && !MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "not add bitmap exLarge:" + bitmap.getByteCount());
            }
        } else if(bitmap != null && sDebug && !MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "add bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
        }
        super.put(bitmap);
    }

    @Override
    public void trimMemory(int level) {
        MLog.info(TAG, "trimMemory, level=" + level);
        // Lighter trim levels are raised to TRIM_MEMORY_BACKGROUND, so the pool always gets at
        // least background-level trimming.
        if(level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            super.trimMemory(level);
        } else {
            super.trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        }
    }
}
