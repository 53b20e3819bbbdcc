/*
 * Static helpers for loading images into views and for preloading. Most calls look up
 * IImageService through AxisCenter and forward to it, doing nothing, or returning null, when no
 * service is registered. The two loadBitmap variants bypass the service and drive Glide directly,
 * reading GlideConfiguration.StorageState to turn off disk caching when storage was low at Glide
 * setup.
 */
package com.bi.basesdk.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bi.baseapi.service.image.IImageService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import tv.athena.klog.api.KLog;
import tv.athena.util.RuntimeInfo;

/**
 * 对glide 加载的封装
 *
 */
public class ImageLoader2 {

    //这个一般用于本地资源，如果占位图，可以使用 loadUrlWithPlaceholder
    public static void loadResource(int resid, ImageView target) {
        // Passes the resource id through the same universalLoadUrl call that the URL helpers use.
        IImageService service = AxisCenter.Companion.getService(IImageService.class);
        if (service != null) {
            service.universalLoadUrl(resid, target, 0, -1);
        }
    }

    public static void loadUrl(String resUrl, ImageView target) {
        IImageService service = AxisCenter.Companion.getService(IImageService.class);
        if (service != null) {
            service.universalLoadUrl(resUrl, target, 0, -1);
        }
    }

    /**
     * Makes exactly the same service call, with the same arguments, as loadUrl.
     */
    public static void loadUrlDefault(String resUrl, ImageView target) {
        IImageService service = AxisCenter.Companion.getService(IImageService.class);
        if (service != null) {
            service.universalLoadUrl(resUrl, target, 0, -1);
        }
    }

    // 带有占位图
    public static void loadUrlWithPlaceholder(String resUrl, ImageView target, @DrawableRes int placeholderId) {
        IImageService service = AxisCenter.Companion.getService(IImageService.class);
        if (service != null) {
            service.universalLoadUrl(resUrl, target, placeholderId, false,false, -1);
        }
    }

    public static Target loadUrlTarget(String resUrl, ImageView target, @DrawableRes
            int placeholderId) {
        // Returns the service's Target so callers can track or clear the load; null means no
        // service was registered.
        IImageService service = AxisCenter.Companion.getService(IImageService.class);
        if (service != null) {
            return service.universalLoadUrl(resUrl, target, placeholderId, -1);
        }
        return null;
    }


    public static void preloadUrl(final String url, final DiskCacheStrategy cache) {
        IImageService service = AxisCenter.Companion.getService(IImageService.class);
        if (service != null) {
            // The service preload always runs on the main thread: a call from another thread
            // reposts this same call there, where it takes this branch.
            if (YYTaskExecutor.isMainThread()) {
                // Uses the application context, so the preload is not tied to any activity
                // lifecycle.
                service.universalPreload(RuntimeInfo.getSAppContext(), url, 5);
            } else {
                YYTaskExecutor.postToMainThread(() -> preloadUrl(url, cache));
                KLog.warn("Image", "Preload in Main Thread");
            }
        }
    }

    public static void preloadDataUrl(final String url) {
        // Delegates to preloadUrl with DATA, so it gets the same main-thread handling.
        preloadUrl(url, DiskCacheStrategy.DATA);
    }

    public static void preloadUrlWithListener(final Context context,
                                             final String resUrl, RequestListener<Drawable> requestListener) {
        IImageService service = AxisCenter.Companion.getService(IImageService.class);
        if (service != null) {
            // Unlike preloadUrl, this calls the service on the caller's thread, at LOW priority,
            // with the caller's context and listener.
            service.universalPreload(context, resUrl, requestListener, Priority.LOW, 5);
        }
    }

    @SuppressLint("CheckResult")
    public static void loadBitmap(final Context context, String resUrl,
                                  RequestListener<Bitmap> resourceListener) {
        // RESOURCE caches only the decoded, transformed result on disk; skipping the memory cache
        // keeps these bitmaps out of the shared memory LRU.
        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true).fitCenter();

        // StorageState is read here, so the disk strategy follows whatever value applyOptions last
        // stored.
        if (GlideConfiguration.StorageState.lowStorage) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        // submit() with no size loads at the original size; the result reaches the caller only
        // through the listener, because the returned future is discarded.
        Glide.with(context).asBitmap().load(resUrl)
                .apply(options).listener(resourceListener).submit();
    }

    @SuppressLint("CheckResult")
    public static Target<Bitmap> loadBitmapSized(final Context context, final String resUrl,
                                                 int width, int height,
                                                 RequestListener<Bitmap> resourceListener) {
        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true).fitCenter();

        if (GlideConfiguration.StorageState.lowStorage) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        // submit(width, height) requests that size before fitCenter applies, and the returned
        // future target lets the caller wait on or cancel the load.
        return Glide.with(context).asBitmap().load(resUrl).apply(options)
                .listener(resourceListener).submit(width, height);
    }

}
