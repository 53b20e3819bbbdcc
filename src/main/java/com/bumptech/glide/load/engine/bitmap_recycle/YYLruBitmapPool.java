/*
 * Extends the library's LRU bitmap pool with three changes: eviction skips entries whose removal
 * throws, the allowed configs exclude hardware bitmaps, and gets and puts are logged in debug
 * mode. getDirty rejects non-positive sizes before reaching the parent, and trimMemory raises low
 * trim levels to the background level before delegating.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.Nullable;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import tv.athena.klog.api.KLog;

public class YYLruBitmapPool extends LruBitmapPool {

    private static final String TAG = "YYLruBitmapPool";
    /**
     * Computed once when the class loads, so later changes to the debug switch or build flag do
     * not affect logging.
     */
    private static boolean sDebug = ImageLoader.sDebugSwitch && BasicConfig.getInstance().isDebuggable();

    public YYLruBitmapPool(long size) {
        super(size, new SizeConfigStrategy() {

            @Nullable
            @Override
            public Bitmap removeLast() {
                // The loop repeats only when the parent's removeLast throws; a normal result,
                // including null, returns at once.
                for (;;) {
                    // 移除失败时记录日志，跳过并继续移除下一个
                    try {
                        return super.removeLast();
                    } catch (Throwable t) {
                        KLog.error("LruBitmapPool", "LruBitmapPool removeLast Failed Skip and remove next!", t);
                    }
                }
            }
        }, getDefaultAllowedConfigs());
    }

    private static Set<Bitmap.Config> getDefaultAllowedConfigs() {
        Set<Bitmap.Config> configs = new HashSet<>(Arrays.asList(Bitmap.Config.values()));
        // A null config is allowed from API 19, and hardware bitmaps are excluded from API 26,
        // where that config exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 允许 config 为 null 的 Bitmap
            configs.add(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            configs.remove(Bitmap.Config.HARDWARE);
        }
        return Collections.unmodifiableSet(configs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public synchronized Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // Zero or negative sizes return null without consulting the pool.
        if (width <= 0 || height <= 0) {
            return null;
        }
        final Bitmap bitmap = super.getDirty(width, height, config);

        if (bitmap != null && sDebug && !MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "get bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
        }
        return bitmap;
    }

    @Override
    public synchronized void put(Bitmap bitmap) {
        // 1.5f * 1024 * 1024 is 1,572,864 bytes, so a 1024x512 ARGB_8888 bitmap (2,097,152 bytes)
        // takes this branch; the branch only picks the log message, since every bitmap still
        // reaches super.put.
        if (bitmap != null && bitmap.getByteCount() > 1.5f * 1024 * 1024) {
            if (sDebug && !MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "not add bitmap exLarge:" + bitmap.getByteCount());
            }
        } else {
            if (bitmap != null && sDebug && !MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "add bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
            }
        }
        super.put(bitmap);
    }

    @Override
    public void trimMemory(int level) {
        MLog.info(TAG, "trimMemory, level=" + level);
        // Lower levels are raised, so for example TRIM_MEMORY_RUNNING_LOW is passed on as
        // TRIM_MEMORY_BACKGROUND, and the parent gets at least a background-level trim on every
        // call.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            super.trimMemory(level);
        } else {
            super.trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        }
    }
}
