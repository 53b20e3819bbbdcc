/*
 * Wraps an Android LruCache whose size is counted in bitmap bytes, with a budget of one eighth of
 * the memory class; lookups drop entries whose bitmap was recycled.
 */
package com.yy.mobile.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps keyed by url (and size), sized to an eighth of the app's memory
 * class.
 */
public class ImageCache {

    private final LruCache<String, BitmapDrawable> mMemCache;

    public ImageCache(Context context) {
        // Used when there is no context or no ActivityManager.
        int memClassMb = 64;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                memClassMb = am.getMemoryClass();
            }
        }
        // e.g. a 64 MB memory class gives 64 × 1024 × 1024 / 8 = 8388608 bytes.
        int maxBytes = memClassMb * 1024 * 1024 / 8;
        mMemCache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                // Counted in bytes to match maxBytes, and at least 1 so every entry takes room.
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount());
            }
        };
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        BitmapDrawable drawable = mMemCache.get(key);
        // A recycled bitmap can't be drawn, so it is removed and reported as a miss.
        if (drawable != null && drawable.getBitmap() != null && drawable.getBitmap().isRecycled()) {
            mMemCache.remove(key);
            return null;
        }
        return drawable;
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (key == null || drawable == null) {
            return;
        }
        mMemCache.put(key, drawable);
    }

    public void removeBitmapFromCache(String key) {
        if (key != null) {
            mMemCache.remove(key);
        }
    }

    /** Drops every entry. */
    public void cleanMemCache() {
        mMemCache.evictAll();
    }

    /** Shrinks the cache to half of what it holds now. */
    public void cleanHalfMemCache() {
        // size() is in bytes here, so e.g. 6 MB held trims least recently used entries down to 3
        // MB.
        mMemCache.trimToSize(mMemCache.size() / 2);
    }
}
