/*
 * Glide's LRU memory cache for decoded resources, with optional debug logging of each get, put and
 * remove, and a milder response to light memory-trim signals. Every call passes straight to the
 * parent cache; logging runs only when the debug flag is set, the key is non-null and the logger
 * allows debug output.
 */
package com.yy.mobile.imageloader.customcache;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

/**
 * glide内存缓存
 */
public class YYLruResourceCache extends LruResourceCache {

    private static boolean sDebug = ImageLoader.sDebugSwitch && BasicConfig.getInstance().isDebuggable();
    private static final String TAG = "YYLruResourceCache";

    public YYLruResourceCache(int size) {
        super(size);
    }

    @Override
    public void trimMemory(int level) {
        MLog.info(TAG, "trimMemory, level=" + level);
        // At or above TRIM_MEMORY_BACKGROUND the parent's trim policy applies; below it the cache
        // is cut to half its current size, e.g. 8 MB of entries trimmed to 4 MB, with integer
        // division rounding odd sizes down.
        if(level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            super.trimMemory(level);
        } else {
            super.trimToSize(getCurrentSize() / 2);
        }
    }

    @Override
    public Resource<?> get(Key key) {
        // The lookup happens first, so both hits and misses are logged and the result is returned
        // unchanged.
        Resource<?> resource = super.get(key);
        if (sDebug && key != null) {
            if (resource != null) {
                if(!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "get key:" + key + " resource:" + resource.toString());
                }
            } else {
                if(!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "get key:" + key + " resource null");
                }
            }
        }
        return resource;
    }

    @Override
    public Resource<?> put(Key key, Resource<?> resource) {
        if(sDebug && key != null && resource != null) {
            if(!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "put key:" + key + " resource:" + resource.toString());
            }
        }
        return super.put(key, resource);
    }

    @Override
    public Resource<?> remove(Key key) {
        if(sDebug && key != null) {
            if(!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "remove key:" + key);
            }
        }
        return super.remove(key);
    }
}
