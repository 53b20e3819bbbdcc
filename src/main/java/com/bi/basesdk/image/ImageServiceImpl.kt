/*
 * Implements the image service on Glide. Each loading method first resolves an Activity from the
 * given or view context and drops the request when that Activity fails the state check. It then
 * usually rewrites the URL or model through OssImageCompressureUtil with the caller's from value,
 * and stops with null when that gives an empty string. Next it builds a RequestOptions from flags,
 * where the low-storage flag forces the disk cache off where it is checked. Finally it submits the
 * request, binds it to an ImageView, or binds it to a SafetyPreloadTarget. Preload targets go into
 * one lock-guarded list of weak references, capped at 30 so the oldest can be cleared, and most
 * overloads only fill in defaults and delegate to a full-argument method.
 */
package com.bi.basesdk.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bi.baseapi.image.ImageResource
import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.image.ImageCacheConfig
import com.bi.basesdk.image.util.OssImageCompressureUtil
import com.bi.basesdk.image.util.SafetyPreloadTarget
import com.bi.basesdk.util.ActivityHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bytedance.bdtracker.Initializable2
import com.facebook.drawee.drawable.FadeDrawable
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import java.lang.ref.WeakReference
import java.util.LinkedList
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

/**
 * Glide image service implementation.
 */
@SuppressLint("CheckResult")
@ServiceRegister(serviceInterface = IImageService::class)
class ImageServiceImpl : IImageService, Initializable2 {
    /**
     * Shared by preload, universalPreload and cancelAllPreload, and guarded by synchronizing on
     * the list itself. Entries are weak, so the list never keeps a target reachable. An entry
     * whose target is gone stays until it is evicted or cancelAllPreload empties the list. The two
     * preload methods keep the list at 30 entries or fewer by dropping the head before appending
     * once that size is reached.
     */
    private val preloadTargets = LinkedList<WeakReference<Target<Drawable>>>()

    /**
     * Nothing is prepared up front, because every request gets its RequestManager from Glide.with
     * at call time.
     */
    override fun init() = Unit

    /**
     * Clears every preload target that is still reachable and empties the list. It takes the same
     * lock as the preload methods, so no entry is added during the walk. An empty list returns
     * without logging or touching Glide. Clearing goes through the RequestManager for the given
     * context, which cancels a pending load and releases its resource.
     */
    override fun cancelAllPreload(context: Context) {
        synchronized(preloadTargets) {
            if (preloadTargets.isNotEmpty()) {
                KLog.c("ImageService-Glide", "cancelAllPreload")
                val requestManager = Glide.with(context)
                val listIterator = preloadTargets.iterator()
                while (listIterator.hasNext()) {
                    val ref = listIterator.next()
                    // get() is read again inside let, so a target collected between the two reads
                    // is simply skipped.
                    if (ref.get() != null) {
                        ref.get()?.let {
                            requestManager.clear(it)
                        }
                    }
                    // The entry is removed whether or not its target was still alive, which is
                    // what leaves the list empty afterwards.
                    listIterator.remove()
                }
            }
        }
    }

    /**
     * Starts a detached Drawable load and returns the FutureTarget from submit(). It returns null
     * when the activity check fails or the compressed URL is empty. Width and height are applied
     * only when both are positive. The short overloads pass -1 and -1, so no override is set and
     * submit() asks for the original size. Disk caching is DATA unless skipDiskCache picks NONE,
     * and the memory cache is skipped only on request.
     */
    override fun download(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        // The Activity lookup happens before Glide.with, which rejects a destroyed activity. A
        // context that resolves to no Activity is only logged, and the load continues on the plain
        // context.
        val context2 = ActivityHelper.findActivity(context)
        if (context2 != null) {
            if (!ActivityStateChecker.isActivityValid(context2)) {
                KLog.a(
                    "ImageService-Glide",
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$url"
                )
                return null
            }
        } else {
            KLog.a("ImageService-Glide", "ImageView context is activity, null, rawResource=$url")
        }

        var realUrl = ""
        // compressUrl gets the raw URL and the caller's from value. realUrl is set to the same
        // string through also, and realUrl is what Glide loads.
        val processedUrl = OssImageCompressureUtil.compressUrl(url, from).also { realUrl = it }

        // An empty result stops here with null, so no Glide request is created.
        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }

        // An Activity-bound RequestManager ties the request to that Activity's lifecycle;
        // otherwise the passed context decides its scope.
        val requestManager: RequestManager =
            if (context2 != null) Glide.with(context2) else Glide.with(context)
        // A new RequestOptions is mutable, so each call below changes this instance in place and
        // ignoring the returned value loses nothing.
        val requestOptions = RequestOptions()
        if (widthPixel > 0 && heightPixel > 0) {
            requestOptions.override(widthPixel, heightPixel)
        }
        if (!withAnimate) {
            requestOptions.dontAnimate()
        }
        if (centerCrop) {
            requestOptions.centerCrop()
        }
        if (skipMemoryCache) {
            requestOptions.skipMemoryCache(true)
        }
        if (skipDiskCache) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        if (transformation != null) {
            requestOptions.transform(transformation)
        }

        if (format != null) {
            requestOptions.format(format)
        }

        // listener() replaces any earlier listener, so only the one caller listener is attached.
        val builder = requestManager.asDrawable().apply(requestOptions).load(realUrl)
        listener?.let { builder.listener(it) }
        // submit() starts the load at once, with no view involved.
        return builder.submit()
    }

    /**
     * Follows download step for step but builds on asBitmap, so the result and the listener are
     * typed to Bitmap.
     */
    override fun downloadBitmap(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>? {
        val context2 = ActivityHelper.findActivity(context)
        if (context2 != null) {
            if (!ActivityStateChecker.isActivityValid(context2)) {
                KLog.a(
                    "ImageService-Glide",
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$url"
                )
                return null
            }
        } else {
            KLog.a("ImageService-Glide", "ImageView context is activity, null, rawResource=$url")
        }

        var realUrl = ""
        val processedUrl = OssImageCompressureUtil.compressUrl(url, from).also { realUrl = it }

        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }

        val requestManager: RequestManager =
            if (context2 != null) Glide.with(context2) else Glide.with(context)
        val requestOptions = RequestOptions()
        if (widthPixel > 0 && heightPixel > 0) {
            requestOptions.override(widthPixel, heightPixel)
        }
        if (!withAnimate) {
            requestOptions.dontAnimate()
        }
        if (centerCrop) {
            requestOptions.centerCrop()
        }
        if (skipMemoryCache) {
            requestOptions.skipMemoryCache(true)
        }
        if (skipDiskCache) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        if (transformation != null) {
            requestOptions.transform(transformation)
        }

        if (format != null) {
            requestOptions.format(format)
        }

        // asBitmap decodes an animated source to a single Bitmap frame rather than an animated
        // drawable.
        val builder = requestManager.asBitmap().apply(requestOptions).load(realUrl)
        listener?.let { builder.listener(listener) }
        return builder.submit()
    }

    /**
     * Binds a URL load to the ImageView and returns the view target from into(). It returns null
     * when the view has no context, its Activity fails the check, or the compressed URL is empty.
     * Options are applied in order: the flags, then the low-storage override, then the size. The
     * caller listener is set before the load-animation listener is added, so both stay attached.
     */
    override fun load(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>? {
        // A null view context ends the call before any lookup or Glide work.
        val imageContext = imageView.context
        if (imageContext == null) {
            KLog.a("ImageService-Glide", "ImageView context is null, rawResource=$url")
            return null
        }
        var context2 = ActivityHelper.findActivity(imageView.context)
        if (context2 != null) {
            if (!ActivityStateChecker.isActivityValid(context2)) {
                KLog.a(
                    "ImageService-Glide",
                    "ImageView context is activity, isFinishing or isDestroyed, rawResource=$url"
                )
                return null
            }
        } else {
            KLog.a("ImageService-Glide", "ImageView context is activity, null, rawResource=$url")
        }

        var realUrl = ""
        val processedUrl = OssImageCompressureUtil.compressUrl(url, from).also {
            realUrl = it
        }

        // With nothing to load, a given placeholder is set straight on the view without Glide;
        // with no placeholder, only an error is logged. Either way null is returned.
        if (TextUtils.isEmpty(processedUrl)) {

            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error("ImageService-Glide", "load processedUrl isEmpty")
            }
            return null
        }

        val requestManager: RequestManager =
            if (context2 != null) Glide.with(context2) else Glide.with(imageView.context)
        val options = RequestOptions()

        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }
        if (!withAnimate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }
        // withCache false turns off both the memory and disk caches, so each call goes back to the
        // source. withCache true keeps the source data on disk.
        if (withCache) {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        } else {
            options.skipMemoryCache(true)
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        // This is checked after the cache choice so the low-storage flag wins: while it is set,
        // the disk cache is bypassed even when withCache is true.
        if (GlideConfiguration.StorageState.lowStorage) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        if (transformation != null) {
            options.transform(transformation)
        }

        if (format != null) {
            options.format(format)
        }

        // SIZE_ORIGINAL keeps Glide from downsampling to the view's measured size.
        if (loadOriginalSize) {
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }

        val builder = requestManager.asDrawable().apply(options).load(realUrl)
        if (listener != null) {
            builder.listener(listener)
        }
        // addListener, unlike listener(), keeps the caller listener set above. Swapping the two
        // calls would make listener() drop the fallback listener.
        if (withLoadAnimation) {
            builder.addListener(FallbackDrawableListener(placeholderId))
        }

        // into() ties the request to the view, so a later load into the same view replaces this
        // one.
        return builder.into(imageView)
    }

    /**
     * Defaults are no placeholder, animation kept, no centerCrop, caching on, no transformation,
     * format or listener, the view's size, and the load animation on.
     */
    override fun loadGif(url: String?, imageView: ImageView, from: Int) = load(
        imageView.context, url, imageView, 0, true, false, true, null,
        null, null, false, true, from = from
    )

    /**
     * Uses the same defaults as loadGif, except that dontAnimate is applied and PREFER_RGB_565 is
     * requested, which uses two bytes per pixel where the image allows it.
     */
    override fun loadUrl(url: String?, imageView: ImageView, from: Int) = load(
        imageView.context, url, imageView, 0, false, false, true, null,
        DecodeFormat.PREFER_RGB_565, null, false, true, from = from
    )

    /**
     * Works like load but has no withAnimate or centerCrop switches, so dontAnimate and centerCrop
     * are never applied here. Disk caching is always DATA unless the low-storage flag forces NONE.
     * The load-animation path adds FallbackDrawableListenerThree after the caller listener, so
     * both remain.
     */
    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>? {
        val imageContext = imageView.context
        if (imageContext == null) {
            KLog.a("ImageService-Glide", "ImageView context is null, rawResource=$url")
            return null
        }
        val context2 = ActivityHelper.findActivity(imageView.context)
        if (context2 != null) {
            if (!ActivityStateChecker.isActivityValid(context2)) {
                KLog.a(
                    "ImageService-Glide",
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$url"
                )
                return null
            }
        } else {
            KLog.a("ImageService-Glide", "ImageView context is activity, null, rawResource=$url")
        }

        var realUrl = ""
        val processedUrl = OssImageCompressureUtil.compressUrl(url, from).also { realUrl = it }

        // Empty-URL handling matches load: the placeholder is set directly or an error is logged,
        // then null is returned.
        if (TextUtils.isEmpty(processedUrl)) {

            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error("ImageService-Glide", "loadWebp processedUrl isEmpty")
            }
            return null
        }

        val requestManager: RequestManager =
            if (context2 != null) Glide.with(context2) else Glide.with(imageView.context)
        val options = RequestOptions()
        // DATA is set first, and only the low-storage flag can replace it.
        options.diskCacheStrategy(DiskCacheStrategy.DATA)

        if (GlideConfiguration.StorageState.lowStorage) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }
        if (transformation != null) {
            options.transform(transformation)
        }

        if (format != null) {
            options.format(format)
        }
        if (loadOriginalSize) {
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }

        val builder = requestManager.asDrawable().apply(options).load(realUrl)
        if (listener != null) {
            builder.listener(listener)
        }

        if (withLoadAnimation) {
            builder.addListener(FallbackDrawableListenerThree(placeholderId))
        }

        return builder.into(imageView)
    }

    /**
     * Starts a low-priority load into a SafetyPreloadTarget, records the target in preloadTargets
     * and returns it. The RequestManager comes from the Activity when one is found. Positive width
     * and height set an override, which takes precedence over the SIZE_ORIGINAL size the target
     * reports. Caching is decided by skipDiskCache and then strategyCache, in that order.
     */
    override fun preload(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipDiskCache: Boolean,
        strategyCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        val context2 = ActivityHelper.findActivity(context)
        if (context2 != null) {
            if (!ActivityStateChecker.isActivityValid(context2)) {
                KLog.a(
                    "ImageService-Glide",
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$url"
                )
                return null
            }
        } else {
            KLog.a("ImageService-Glide", "ImageView context is activity, null, rawResource=$url")
        }

        var realUrl = ""
        val processedUrl = OssImageCompressureUtil.compressUrl(url, from).also { realUrl = it }

        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }

        val requestManager: RequestManager =
            if (context2 != null) Glide.with(context2) else Glide.with(context)
        val requestOptions = RequestOptions()
        // LOW priority orders this request behind higher-priority requests waiting in Glide's
        // queue.
        requestOptions.priority(Priority.LOW)
        if (widthPixel > 0 && heightPixel > 0) {
            requestOptions.override(widthPixel, heightPixel)
        }
        if (!withAnimate) {
            requestOptions.dontAnimate()
        }
        if (centerCrop) {
            requestOptions.centerCrop()
        }
        // skipDiskCache switches off the memory cache as well as the disk cache.
        if (skipDiskCache) {
            requestOptions.skipMemoryCache(true)
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        // Applied after the skipDiskCache branch, so it can undo that branch's NONE. With both
        // flags true, the memory cache stays skipped while the source is still written to disk as
        // DATA.
        if (strategyCache) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        }

        if (transformation != null) {
            requestOptions.transform(transformation)
        }

        if (format != null) {
            requestOptions.format(format)
        }

        val builder = requestManager.asDrawable().apply(requestOptions).load(realUrl)
        listener?.let { builder.listener(listener) }
        // into() on a non-view target starts the load at once. The returned target is the handle
        // later used to clear it.
        val target = builder.into(
            SafetyPreloadTarget.create(
                requestManager,
                Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL
            )
        )
        // Eviction and append happen under one lock, so cancelAllPreload and concurrent preloads
        // see a consistent list. For example, with 30 entries the 31st preload removes the head,
        // clears that oldest target through the current RequestManager if it is still alive, then
        // appends, leaving 30 entries.
        synchronized(preloadTargets) {
            fun addTarget() {
                preloadTargets.addLast(WeakReference(target))
            }
            if (preloadTargets.size >= 30) {
                preloadTargets.removeFirst()?.get()?.let { requestManager.clear(it) }
                addTarget()
            } else {
                addTarget()
            }
        }
        return target
    }

    /**
     * Accepts any model Glide can load. A String goes through compressUrl, an ImageResource
     * through resolveLoadModel, and anything else is passed on unchanged. Options are fixed: an
     * optional priority, the DATA disk cache and PREFER_RGB_565. The result comes from submit().
     */
    override fun universalDownload(
        context: Context,
        resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority?,
        from: Int
    ): Target<Drawable>? {
        val context2 = ActivityHelper.findActivity(context)
        if (context2 != null) {
            if (!ActivityStateChecker.isActivityValid(context2)) {
                KLog.a(
                    "ImageService-Glide",
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource"
                )
                return null
            }
        } else {
            KLog.a("ImageService-Glide", "ImageView context is activity, null, rawResource=$resource")
        }

        var realModel: Any? = resource
        if (realModel is String) {
            realModel = OssImageCompressureUtil.compressUrl(realModel, from)
        } else if (realModel is ImageResource) {
            realModel = OssImageCompressureUtil.resolveLoadModel(from, realModel)
        }

        // Only a String result is checked for emptiness; other model types go to Glide as they
        // are.
        if (realModel is String && TextUtils.isEmpty(realModel)) {
            return null
        }

        val requestManager: RequestManager =
            if (context2 != null) Glide.with(context2) else Glide.with(context)
        val requestOptions = RequestOptions()
        if (priority != null) {
            requestOptions.priority(priority)
        }
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        // RGB_565 is requested for every universal download, and the caller has no parameter to
        // change it.
        requestOptions.format(DecodeFormat.PREFER_RGB_565)

        val builder = requestManager.asDrawable().apply(requestOptions).load(realModel)
        listener?.let { builder.listener(listener) }
        return builder.submit()
    }

    /**
     * Delegates with dontTransform false, so the scale-type transform that into(ImageView) adds
     * still applies.
     */
    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageCacheConfig?,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>? = universalLoadUrl(
        resource, imageView, placeholderId, listener, loadOriginalSize, withLoadAnimation,
        imageCacheStrategy, loadAnimHidePlaceHolderLayer, from, false
    )

    /**
     * Works like universalDownload but binds to a SafetyPreloadTarget and records the target in
     * preloadTargets under the same 30-entry cap as preload. Priority defaults to LOW when none is
     * given.
     */
    override fun universalPreload(
        context: Context,
        resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority?,
        from: Int
    ): Target<Drawable>? {
        // Low storage skips preloading entirely, before the Activity check, rather than preloading
        // without a disk cache.
        if (GlideConfiguration.StorageState.lowStorage) {
            return null
        }
        val context2 = ActivityHelper.findActivity(context)
        if (context2 != null) {
            if (!ActivityStateChecker.isActivityValid(context2)) {
                KLog.a(
                    "ImageService-Glide",
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource"
                )
                return null
            }
        } else {
            KLog.a("ImageService-Glide", "ImageView context is activity, null, rawResource=$resource")
        }

        // A call off the main thread is only logged, with a stack trace for the call site, and the
        // preload still proceeds.
        if (!YYTaskExecutor.isMainThread()) {
            KLog.d(
                "ImageService-Glide",
                "Something wrong in Asynchronous thread %s",
                Log.getStackTraceString(RuntimeException())
            )
        }

        var realModel: Any? = resource
        if (realModel is String) {
            realModel = OssImageCompressureUtil.compressUrl(realModel, from)
        } else if (realModel is ImageResource) {
            realModel = OssImageCompressureUtil.resolveLoadModel(from, realModel)
        }

        // Only a String model is checked for emptiness, just as in universalDownload.
        if (realModel is String && TextUtils.isEmpty(realModel)) {
            return null
        }

        val requestManager: RequestManager =
            if (context2 != null) Glide.with(context2) else Glide.with(context)
        val requestOptions = RequestOptions()
        if (priority != null) {
            requestOptions.priority(priority)
        } else {
            requestOptions.priority(Priority.LOW)
        }
        // DATA is set unconditionally here because the low-storage case has already returned.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        requestOptions.format(DecodeFormat.PREFER_RGB_565)
        val builder = requestManager.asDrawable().apply(requestOptions).load(realModel)
        listener?.let { builder.listener(it) }
        val target = builder.into(
            SafetyPreloadTarget.create(
                requestManager,
                Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL
            )
        )
        synchronized(preloadTargets) {
            // Uses the same eviction as preload: at 30 entries the head is removed and, if still
            // alive, cleared before the new target is appended.
            if (preloadTargets.size >= 30) {
                val removeTarget = preloadTargets.removeAt(0)
                removeTarget.get()?.let {
                    //取消上一个资源的下载
                    requestManager.clear(it)
                }
                preloadTargets.addLast(WeakReference(target))
            } else {
                preloadTargets.addLast(WeakReference(target))
            }
        }
        return target
    }

    /**
     * Shared by the listeners in universalLoadUrl and its final load log, and uses the same tag as
     * every other message in this class.
     */
    private fun logInfo(msg: String) {
        KLog.a("ImageService-Glide", msg, *emptyArray<Any>())
    }

    /**
     * Uses the same defaults as the loadGif without a placeholder, plus the given placeholder.
     */
    override fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int) = load(
        imageView.context, url, imageView, placeholderId, true, false, true, null,
        null, null, false, true, from = from
    )

    /**
     * Binds any supported model to the ImageView. It follows the same context, Activity and
     * model-resolution steps as universalDownload. Caching follows imageCacheStrategy or DATA, and
     * then the low-storage flag. RGB_565 is always requested. A logging listener is always added
     * after the caller listener; with withLoadAnimation, that listener also draws the fade from
     * placeholder to image itself.
     */
    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageCacheConfig?,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int,
        dontTransform: Boolean
    ): Target<Drawable>? {
        if (imageView.context == null) {
            KLog.a("ImageService-Glide", "ImageView context is null, rawResource=$resource")
            return null
        }
        val context2 = ActivityHelper.findActivity(imageView.context)
        if (context2 != null) {
            if (!ActivityStateChecker.isActivityValid(context2)) {
                KLog.a(
                    "ImageService-Glide",
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource"
                )
                return null
            }
        } else {
            KLog.a("ImageService-Glide", "ImageView context is activity, null, rawResource=$resource")
        }

        var realModel: Any? = resource
        if (realModel is String) {
            realModel = OssImageCompressureUtil.compressUrl(realModel, from)
        } else if (realModel is ImageResource) {
            realModel = OssImageCompressureUtil.resolveLoadModel(from, realModel)
        }

        // Unlike load, nothing is logged when the placeholder is 0, and the view is left
        // unchanged.
        if (realModel is String && TextUtils.isEmpty(realModel)) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            }
            return null
        }

        val requestManager: RequestManager =
            if (context2 != null) Glide.with(context2) else Glide.with(imageView.context)
        val options = RequestOptions()
        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }

        // A given ImageCacheConfig replaces the DATA default. Its enabled value is passed
        // straight to skipMemoryCache, so true means the memory cache is skipped.
        if (imageCacheStrategy != null) {
            options.diskCacheStrategy(imageCacheStrategy.diskCacheStrategy)
            options.skipMemoryCache(imageCacheStrategy.enabled)
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        }

        // Runs after the config is applied, so low storage also overrides any disk strategy the
        // config chose.
        if (GlideConfiguration.StorageState.lowStorage) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        // Set after the cache options and applied to every call, regardless of the caller's model
        // type.
        options.format(DecodeFormat.PREFER_RGB_565)

        if (loadOriginalSize) {
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }

        // dontTransform removes transformations for this request, including the scale-type one
        // into(ImageView) would otherwise add, so the drawable is shown as decoded.
        if (dontTransform) {
            options.dontTransform()
        }

        val builder = requestManager.asDrawable().apply(options).load(realModel)

        if (listener != null) {
            builder.listener(listener)
        }

        // This listener runs alongside the caller's. When any listener returns true, Glide leaves
        // the target alone, and this listener relies on that after setting the drawable itself.
        if (withLoadAnimation) {
            builder.addListener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    logInfo("onResourceReady->model=$model, dataResource=${dataSource?.name} $imageView")
                    // The fade is used only when the target is a view target, a placeholder
                    // exists, the image did not come from the memory cache, and the image is
                    // neither a WebP nor a GIF drawable. A memory hit therefore appears at once,
                    // and these two drawable types are never wrapped in a FadeDrawable.
                    if (target is ImageViewTarget
                        && placeholderId != 0
                        && dataSource != DataSource.MEMORY_CACHE
                        && resource !is WebpDrawable
                        && resource !is GifDrawable
                    ) {
                        // A fresh placeholder drawable from the application context becomes layer
                        // 0 and the loaded image layer 1, crossfaded over 200 ms.
                        val placeholder = ContextCompat.getDrawable(RuntimeInfo.sAppContext, placeholderId)
                        val transitionDrawable =
                            FadeDrawable(arrayOf(placeholder, resource), false)
                        transitionDrawable.setTransitionDuration(200)
                        target.view?.setImageDrawable(transitionDrawable)
                        // fadeInLayer only brings layer 1 in and leaves the placeholder layer as
                        // it is. fadeToLayer also fades every other layer out. For example, a
                        // transparent image over the placeholder shows the placeholder through it
                        // only in the first case.
                        if (!loadAnimHidePlaceHolderLayer) {
                            transitionDrawable.fadeInLayer(1)
                        } else {
                            transitionDrawable.fadeToLayer(1)
                        }
                        // Returning true tells Glide not to set the resource on the target, since
                        // the FadeDrawable is already on the view.
                        return true
                    }
                    // Returning false lets Glide set the resource on the view as usual.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    KLog.a(
                        "ImageService-Glide",
                        "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}"
                    )
                    // Returning false keeps Glide's normal failure handling on the target, such as
                    // showing an error drawable.
                    return false
                }
            })
        } else {
            // Without the load animation, only logging is added, and it never takes over target
            // updates.
            builder.addListener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    logInfo("onResourceReady->model=$model, dataResource=${dataSource?.name} $imageView ")
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    KLog.a(
                        "ImageService-Glide",
                        "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}"
                    )
                    return false
                }
            })
        }
        logInfo("Load Image $realModel -> $imageView  PreRequest: ${imageView.tag}")
        return builder.into(imageView)
    }

    /**
     * Wraps the RequestManager for this context in a GlideImageService. Unlike the load methods,
     * no Activity check is made before Glide.with.
     */
    override fun with(context: Context): GlideImageService {
        val requestManager = Glide.with(context)
        return GlideImageService(requestManager)
    }

    override fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ) = load(
        imageView.context, url, imageView, placeholderId, true, false, true, null,
        null, requestListener, false, true, from = from
    )

    /**
     * This resource-id variant goes to the imageRes form of load, which does no URL compression.
     */
    override fun loadGif(
        @DrawableRes imageRes: Int,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ) = load(
        imageView.context, imageRes, imageView, placeholderId, true, false, true, null,
        null, requestListener, false, true, from = from
    )

    override fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int) = load(
        imageView.context, url, imageView, placeholderId, false, false, true, null,
        DecodeFormat.PREFER_RGB_565, null, false, true, from = from
    )

    /**
     * withCache false makes load skip both the memory and disk caches for this GIF.
     */
    override fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withCache: Boolean,
        from: Int
    ) = load(
        imageView.context, url, imageView, placeholderId, true, false, withCache, null,
        null, null, false, true, from = from
    )

    override fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ) = load(
        imageView.context, url, imageView, placeholderId, true, false, withCache, null,
        null, requestListener, false, true, from = from
    )

    /**
     * withLoadAnimation false leaves out the FallbackDrawableListener, so only Glide's own display
     * is used.
     */
    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withLoadAnimation: Boolean,
        from: Int
    ) = load(
        imageView.context, url, imageView, placeholderId, false, false, true, null,
        DecodeFormat.PREFER_RGB_565, null, false, withLoadAnimation, from = from
    )

    /**
     * loadOriginalSize true sets SIZE_ORIGINAL, so the image is not downsampled to the view.
     */
    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int,
        loadOriginalSize: Boolean
    ) = load(
        imageView.context, url, imageView, placeholderId, false, false, true, null,
        DecodeFormat.PREFER_RGB_565, null, loadOriginalSize, true, from = from
    )

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ) = load(
        imageView.context, url, imageView, placeholderId, false, false, true, null,
        DecodeFormat.PREFER_RGB_565, requestListener, false, true, from = from
    )

    /**
     * centerCrop and withCache pass through; the other arguments are the loadUrl defaults, with
     * RGB_565 and dontAnimate.
     */
    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        from: Int
    ) = load(
        imageView.context, url, imageView, placeholderId, false, centerCrop, withCache, null,
        DecodeFormat.PREFER_RGB_565, null, false, true, from = from
    )

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        from: Int
    ) = load(
        imageView.context, url, imageView, placeholderId, false, centerCrop, withCache, transformation,
        DecodeFormat.PREFER_RGB_565, null, false, true, from = from
    )

    /**
     * NORMAL is passed explicitly; given null, the full method would set no priority.
     */
    override fun universalDownload(context: Context, resource: Any, from: Int) =
        universalDownload(context, resource, null, Priority.NORMAL, from)

    /**
     * Passes -1 for both sizes, so download sets no override. All flags are false, which means
     * animation off, no centerCrop, and both caches used with DATA on disk.
     */
    override fun download(
        context: Context,
        url: String,
        listener: RequestListener<Drawable>?,
        from: Int
    ) = download(
        context, url, -1, -1, false, false, false, false, null,
        DecodeFormat.PREFER_RGB_565, listener, from
    )

    override fun downloadBitmap(
        context: Context,
        url: String,
        listener: RequestListener<Bitmap>?,
        from: Int
    ) = downloadBitmap(
        context, url, -1, -1, false, false, false, false, null,
        DecodeFormat.PREFER_RGB_565, listener, from
    )

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ) = load(
        imageView.context, url, imageView, placeholderId, false, centerCrop, withCache, null,
        DecodeFormat.PREFER_RGB_565, requestListener, false, true, from = from
    )

    /**
     * Unlike the overload without sizes, centerCrop is on, so a positive width and height give a
     * center-cropped image of exactly that size.
     */
    override fun download(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ) = download(
        context, url, widthPixel, heightPixel, false, true, false, false, null,
        DecodeFormat.PREFER_RGB_565, listener, from
    )

    /**
     * Uses the same defaults as the sized download, but decodes to a Bitmap.
     */
    override fun downloadBitmap(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        listener: RequestListener<Bitmap>?,
        from: Int
    ) = downloadBitmap(
        context, url, widthPixel, heightPixel, false, true, false, false, null,
        DecodeFormat.PREFER_RGB_565, listener, from
    )

    /**
     * Uses the view's context. The context overload then fills in placeholder 0, PREFER_RGB_565
     * and the load animation.
     */
    override fun loadWebp(url: String?, imageView: ImageView, from: Int) =
        loadWebp(imageView.context, url, imageView, from)

    override fun loadWebp(context: Context, url: String?, imageView: ImageView, from: Int) = loadWebp(
        context, url, imageView, 0, null, DecodeFormat.PREFER_RGB_565, null, false, true, from
    )

    override fun loadWebp(url: String?, imageView: ImageView, placeholderId: Int, from: Int) =
        loadWebp(imageView.context, url, imageView, placeholderId, from)

    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ) = loadWebp(
        context, url, imageView, placeholderId, null, DecodeFormat.PREFER_RGB_565, null, false, true, from
    )

    /**
     * The resource-id form of load: it does no URL compression, and a resource id of 0 counts as
     * nothing to load. Options and listener order match the URL form, with
     * FallbackDrawableListenerTwo used for the load animation.
     */
    override fun load(
        context: Context,
        @DrawableRes imageRes: Int,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>? {
        val imageContext = imageView.context
        if (imageContext == null) {
            KLog.a("ImageService-Glide", "ImageView context is null, rawResource=$imageRes")
            return null
        }
        val context2 = ActivityHelper.findActivity(imageView.context)
        if (context2 != null) {
            if (!ActivityStateChecker.isActivityValid(context2)) {
                KLog.a(
                    "ImageService-Glide",
                    "ImageView context is activity, isFinishing or isDestroyed, rawResource=$imageRes"
                )
                return null
            }
        } else {
            KLog.a("ImageService-Glide", "ImageView context is activity, null, rawResource=$imageRes")
        }

        // 0 is never a valid resource id, so it is handled like an empty URL: the placeholder is
        // set directly or an error is logged, then null is returned.
        if (imageRes == 0) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error("ImageService-Glide", "load imageRes == 0")
            }
            return null
        }

        val requestManager: RequestManager =
            if (context2 != null) Glide.with(context2) else Glide.with(imageView.context)
        val options = RequestOptions()

        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }
        if (!withAnimate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }
        if (withCache) {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        } else {
            options.skipMemoryCache(true)
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        // As in the URL form, this comes after the withCache choice so that low storage still
        // wins.
        if (GlideConfiguration.StorageState.lowStorage) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        if (transformation != null) {
            options.transform(transformation)
        }

        if (format != null) {
            options.format(format)
        }

        if (loadOriginalSize) {
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }

        val builder = requestManager.asDrawable().apply(options).load(imageRes)
        if (listener != null) {
            builder.listener(listener)
        }
        if (withLoadAnimation) {
            builder.addListener(FallbackDrawableListenerTwo(placeholderId))
        }

        return builder.into(imageView)
    }

    /**
     * Passes the listener through; the remaining defaults match the four-argument context
     * overload.
     */
    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ) = loadWebp(
        context, url, imageView, placeholderId, null, DecodeFormat.PREFER_RGB_565, requestListener,
        false, true, from
    )

    /**
     * The caller chooses the format here instead of the PREFER_RGB_565 default.
     */
    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        format: DecodeFormat?,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ) = loadWebp(context, url, imageView, placeholderId, null, format, requestListener, false, true, from)

    /**
     * skipDiskCache is false here, so the disk strategy is DATA whether strategyCache is true or
     * false. Both sizes are -1, so no override is set and the target's original size applies.
     */
    override fun preload(
        context: Context,
        url: String,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ) = preload(
        context, url, -1, -1, false, false, false, strategyCache, null,
        DecodeFormat.PREFER_RGB_565, listener, from
    )

    /**
     * LOW matches what the full method would choose when given null.
     */
    override fun universalPreload(context: Context, resource: Any, from: Int) =
        universalPreload(context, resource, null, Priority.LOW, from)

    /**
     * Defaults are no listener, the view's size, the load animation on, no cache config, and the
     * placeholder layer kept during the fade.
     */
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, from: Int) =
        universalLoadUrl(resource, imageView, placeholderId, null, false, true, null, false, from)

    /**
     * Positive width and height, with centerCrop on, take precedence over the SIZE_ORIGINAL
     * preload target size.
     */
    override fun preload(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ) = preload(
        context, url, widthPixel, heightPixel, false, true, false, strategyCache, null,
        DecodeFormat.PREFER_RGB_565, listener, from
    )

    /**
     * The config's disk strategy and memory flag replace the DATA default in the full method.
     */
    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        imageCacheStrategy: ImageCacheConfig,
        from: Int
    ) = universalLoadUrl(resource, imageView, placeholderId, null, false, true, imageCacheStrategy, false, from)

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ) = universalLoadUrl(resource, imageView, placeholderId, listener, false, true, null, false, from)

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ) = universalLoadUrl(
        resource, imageView, placeholderId, null, loadOriginalSize, withLoadAnimation, null, false, from
    )

    /**
     * loadAnimHidePlaceHolderLayer true makes the fade use fadeToLayer, so the placeholder fades
     * out.
     */
    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ) = universalLoadUrl(
        resource, imageView, placeholderId, null, loadOriginalSize, withLoadAnimation, null,
        loadAnimHidePlaceHolderLayer, from
    )

    /**
     * Passes every option except the listener, which is null, and dontTransform, which the
     * nine-argument overload sets to false.
     */
    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageCacheConfig,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ) = universalLoadUrl(
        resource, imageView, placeholderId, null, loadOriginalSize, withLoadAnimation, imageCacheStrategy,
        loadAnimHidePlaceHolderLayer, from
    )

    companion object
}
