/*
 * Wraps Glide behind static entry points that either load images into RecycleImageView instances
 * or hand decoded bitmaps to callbacks, with a second in-memory ImageCache keyed by
 * HTTPS-converted URLs. Requests are moved onto the main thread. A destroyed Activity context
 * aborts the request, and a live one is swapped for the application context. Any earlier request
 * stored under the yy_glide_target_id tag is cleared before a new one starts. Each view keeps its
 * load parameters under the yy_image_data_id tag, so recycle can drop the drawable on detach and
 * recovery can replay the same request on reattach. init must run before GifHandler and
 * BigPicRecycler can call back into recycle and recovery, and updateSwitchs changes those
 * behaviours at runtime.
 */
package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.image.ImageCache;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.customcache.YYLruBitmapPool;
import com.yy.mobile.imageloader.customcache.YYLruResourceCache;
import com.yy.mobile.imageloader.transform.GlideCircleTransform;
import com.yy.mobile.imageloader.transform.GlideRoundTransform;
import com.yy.mobile.imageloader.transform.YYBitmapTransformation;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class ImageLoader {
    /**
     * Public toggle. Together with a debuggable build it turns on per-URL info logging and the 1
     * MiB and 2 MiB bitmap size warnings in checkBitmapSize.
     */
    public static boolean sDebugSwitch;
    private final static String TAG = "ImageLoader";
    /**
     * Bitmap pool byte budget chosen by API level: 20 MiB above API 20 and 10 MiB at or below it.
     * init may replace it, but only before getBitmapPool first runs.
     */
    private static final int MAX_BITMAP_POOL_SIZE =
            Build.VERSION.SDK_INT > 20 ? 20 * 1024 * 1024 :
                    10 * 1024 * 1024;
    /**
     * Resource cache budget with the same API 20 split, written as the inverse condition: 10 MiB
     * at or below API 20 and 20 MiB above it.
     */
    private static final int MAX_RESOURCE_BITMAP_POOL_SIZE =
            Build.VERSION.SDK_INT <= 20 ? 10 * 1024 * 1024 :
                    20 * 1024 * 1024;
    /**
     * Sizes read when the lazily built pool and cache are created. Because the getters only build
     * once, changing these through init after the first getter call does not affect the existing
     * instances.
     */
    private static int sBitmapPoolSize = MAX_BITMAP_POOL_SIZE;
    private static int sResourceCacheSize = MAX_RESOURCE_BITMAP_POOL_SIZE;
    /**
     * Byte thresholds compared in checkBitmapSize: 3145728, 2097152 and 1048576 bytes, that is 3
     * MiB, 2 MiB and 1 MiB.
     */
    private static final int BITMAP_OVER_10M_LIMITY = 3 * 1024 * 1024;
    private static final int BITMAP_OVER_2M_LIMITY = 2 * 1024 * 1024;
    private static final int BITMAP_OVER_1M_LIMITY = 1024 * 1024;
    /**
     * Lazily created singletons, declared volatile so that a reference written on one thread is
     * visible to readers on others.
     */
    private static volatile ImageCache sNormalCache;
    private static volatile YYLruResourceCache sGlideCache;
    private static volatile YYLruBitmapPool sBitmapPool;
    /**
     * Holds the executor passed to setExecutor; a null argument never replaces it.
     */
    private static ExecutorService sExecutor;
    /**
     * When true, the ImageConfig-based loadImage overloads go through the memory-cached
     * loadBitmap(view, url, placeId) path instead of the drawable request path.
     */
    private static volatile boolean sLoadOrigin = false;
    /**
     * Gates recycle completely. When false, recovery and onImageDrawableUpdated also remove the
     * stored image data, so views keep no replay state.
     */
    private static volatile boolean sRecycleImageViewOn = true;
    /**
     * Forwarded to BigPicRecycler by updateSwitchs. The multiplier starts at 5 and only changes
     * when given a positive value.
     */
    private static volatile boolean sBigImageAutoRecycle = true;
    private static volatile int sBigRecycleSizeMultiplier = 5;
    /**
     * True only while recycle is nulling a view's drawable. It lets onImageDrawableUpdated tell
     * that null apart from a caller clearing the image, so the replay data survives for recovery.
     */
    private static boolean sResetDrawableToNulling = false;

    /**
     * Creates the pool on the first call using sBitmapPoolSize; every later call returns that same
     * instance.
     */
    public static YYLruBitmapPool getBitmapPool() {
        if (sBitmapPool == null) {
            sBitmapPool = new YYLruBitmapPool(sBitmapPoolSize);
        }
        return sBitmapPool;
    }

    /**
     * Creates the resource cache on the first call using sResourceCacheSize; every later call
     * returns that same instance.
     */
    public static YYLruResourceCache getResourceCache() {
        if (sGlideCache == null) {
            sGlideCache = new YYLruResourceCache(sResourceCacheSize);
        }
        return sGlideCache;
    }

    /**
     * Backing store for the getBitmapFromCache, addBitmapToCache and removeBitmapFromCache
     * helpers, built from BasicConfig's application context on first use.
     */
    private static ImageCache getYYImageCache() {
        if (sNormalCache == null) {
            sNormalCache = new ImageCache(BasicConfig.getInstance().getAppContext());
        }
        return sNormalCache;
    }

    /**
     * Returns 0.85 when BasicConfig.phoneType is 0 and 1 otherwise, the same rule ImageData uses
     * for its default sizeMultiplier.
     */
    private static float getSizeMultiplierDefault() {
        return BasicConfig.getInstance().phoneType == 0 ? 0.85f : 1f;
    }

    /**
     * Overrides the pool and cache budgets only for positive arguments, so passing 0 or a negative
     * value keeps the API-level defaults. It must run before getBitmapPool or getResourceCache for
     * the new sizes to apply.
     */
    public static void init(int bitmapPoolSize, int resPoolSize) {
        if (bitmapPoolSize > 0) {
            sBitmapPoolSize = bitmapPoolSize;
        }
        if (resPoolSize > 0) {
            sResourceCacheSize = resPoolSize;
        }
        Context context = BasicConfig.getInstance().getAppContext();
        // init gif handler
        if (context instanceof Application) {
            // GifHandler and BigPicRecycler are only wired up when the configured context is an
            // Application, because both take one. Otherwise they get no recycler from here. The
            // adapter exposes the private recycle and recovery methods to them.
            IRecycler iRecycler = new IRecycler() {

                @Override
                public boolean recycle(RecycleImageView recycleImageView) {
                    return ImageLoader.recycle(recycleImageView);
                }

                @Override
                public boolean recovery(RecycleImageView recycleImageView) {
                    return ImageLoader.recovery(recycleImageView);
                }

            };
            GifHandler.init((Application) context, iRecycler);
            BigPicRecycler.init((Application) context, iRecycler);
        }
    }

    /**
     * Minimal replay record stored on a view by loadBitmap(view, url, placeResId, ...). recovery
     * reads its url and placeholderId to issue that call again.
     */
    public static class ImageBitmapData {
        private final static int INVALID_ID = -1;
        public String url;
        public int placeholderId = INVALID_ID;

        private ImageBitmapData() {

        }
    }

    /**
     * Full set of request parameters for loadImageInner. It is stored on the view after each load,
     * so recovery can replay it and loadImage can reuse it as a pooled object. The value -1 marks
     * unset ids and sizes.
     */
    public static class ImageData {
        private final static int INVALID_ID = -1;
        private final static int INVALID_SIZE = -1;
        public String url;
        public int placeholderId = INVALID_ID;
        public int errorId = INVALID_ID;
        /**
         * Applied through Glide's sizeMultiplier only when no usable width and height are set, so
         * it scales the measured view size instead.
         */
        public float sizeMultiplier =
                BasicConfig.getInstance().phoneType == 0 ? 0.85f : 1f;
        public int width = -1;
        public int heigth = -1;
        public boolean circle = false;
        public boolean round = false;
        public ImageLoadListener listener;
        public Drawable placeholderDrawable;
        public Drawable errorDrawable;
        public YYBitmapTransformation[] transformations;

        public boolean skipMemCache = false;
        public boolean skipDiskCache = false;


        private ImageData() {

        }

        /**
         * Restores every field except url to its default. Callers set url themselves afterwards,
         * as the pooled path in loadImage does.
         */
        public void reset() {
            placeholderId = INVALID_ID;
            errorId = INVALID_ID;
            sizeMultiplier = BasicConfig.getInstance().phoneType == 0 ? 0.85f : 1f;
            width = INVALID_SIZE;
            heigth = INVALID_SIZE;
            circle = false;
            round = false;
            listener = null;
            placeholderDrawable = null;
            errorDrawable = null;
            transformations = null;
            skipMemCache = false;
            skipDiskCache = false;
        }
    }

    /**
     * Fluent front end that fills a fresh ImageData and passes it to loadImage(view, data) when
     * load is called.
     */
    public static class Builder {
        private ImageData mData;
        private RecycleImageView mView;

        private Builder() {

        }

        Builder(RecycleImageView view, String url) {
            this(view, url, ImageData.INVALID_ID);
        }

        Builder(RecycleImageView view, String url, int placeId) {
            mView = view;
            mData = new ImageData();
            mData.url = url;
            mData.placeholderId = placeId;
        }

        /**
         * Always allocates a new Builder and a new ImageData; unlike the pooled loadImage path,
         * nothing is reused here.
         */
        public static Builder obtain(RecycleImageView view, String url) {
            return obtain(view, url, ImageData.INVALID_ID);
        }

        public static Builder obtain(RecycleImageView view, String url, int placeId) {
            return new Builder(view, url, placeId);
        }

        public Builder error(int errorId) {
            mData.errorId = errorId;
            return this;
        }

        public Builder setListener(ImageLoadListener listener) {
            mData.listener = listener;
            return this;
        }

        public Builder setPlaceholderDrawable(Drawable placeholderDrawable) {
            mData.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public Builder setErrorDrawable(Drawable errorDrawable) {
            mData.errorDrawable = errorDrawable;
            return this;
        }

        /**
         * Stores the sizes only when both are positive or Target.SIZE_ORIGINAL. Otherwise the
         * earlier values stay, and debuggable builds log a message. For example, override(0, 100)
         * leaves width and heigth at -1.
         */
        public Builder override(int width, int heigth) {
            if (isValidDimensions(width, heigth)) {
                mData.width = width;
                mData.heigth = heigth;
            } else if (BasicConfig.getInstance().isDebuggable()) {
                MLog.info(TAG, "override:Width and height must be > 0");
            }
            return this;
        }

        public Builder setCircle(boolean value) {
            mData.circle = value;
            return this;
        }

        public Builder setRound(boolean value) {
            mData.round = value;
            return this;
        }

        /**
         * provide transformation array.
         * it will cancel circle and round set.
         */
        public Builder setTransform(YYBitmapTransformation... bitmapTransformation) {
            // Copies the varargs into a new array, so later writes to the caller's array do not
            // reach the request. A null or empty argument clears any earlier transformations. In
            // the static-image branch of loadImageInner a non-empty array takes precedence over
            // circle and round.
            if (bitmapTransformation != null && bitmapTransformation.length > 0) {
                mData.transformations = new YYBitmapTransformation[bitmapTransformation.length];
                for (int i = 0; i < bitmapTransformation.length; i++) {
                    mData.transformations[i] = bitmapTransformation[i];
                }
            } else {
                mData.transformations = null;
            }
            return this;
        }

        /**
         * Controls only Glide's memory cache; disk caching is set separately through
         * skipDiskCache.
         */
        public Builder skipCache(boolean value) {
            mData.skipMemCache = value;
            return this;
        }

        public Builder skipDiskCache(boolean value) {
            mData.skipDiskCache = value;
            return this;
        }

        public Builder setSizeMultiplier(float value) {
            mData.sizeMultiplier = value;
            return this;
        }

        /**
         * Replaces both the target view and the data object. The object is used as given, not
         * copied, so later changes to it affect the pending load.
         */
        public Builder setImageData(RecycleImageView view, ImageData data) {
            mView = view;
            mData = data;
            return this;
        }

        /**
         * Delegates to loadImage, which may post the actual work to the main thread.
         */
        public void load() {
            ImageLoader.loadImage(mView, mData);
        }
    }


    public interface ImageLoadListener {
        /**
         * In loadImageInner the second argument is the negation of Glide's isFirstResource flag.
         */
        void onResourceReady(Object resource, boolean isFromMemCache);

        void onLoadFailed(Exception e);
    }

    public interface BitmapLoadListener {
        void onResourceReady(Bitmap resource);

        void onLoadFailed(Exception e);
    }

    /**
     * update image loading switches.
     */
    public static void updateSwitchs(boolean loadOrigin, boolean needOptimizeGif, boolean needOptimizeBigImage,
                                     int bigImageRecycleMult) {
        // needOptimizeGif drives sRecycleImageViewOn. BigPicRecycler always receives the current
        // values, even when a non-positive multiplier argument was ignored.
        ImageLoader.sLoadOrigin = loadOrigin;
        ImageLoader.sRecycleImageViewOn = needOptimizeGif;
        ImageLoader.sBigImageAutoRecycle = needOptimizeBigImage;
        if (bigImageRecycleMult > 0) {
            ImageLoader.sBigRecycleSizeMultiplier = bigImageRecycleMult;
        }
        BigPicRecycler.updateParams(ImageLoader.sBigImageAutoRecycle, ImageLoader.sBigRecycleSizeMultiplier);
    }

    /**
     * Forwards the level to Glide when an application context is set. It then evicts half of the
     * local memory cache whatever the level is.
     */
    public static void trimMemory(int level) {
        if (BasicConfig.getInstance().getAppContext() != null) {
            Glide.get(BasicConfig.getInstance().getAppContext()).trimMemory(level);
        }
        getYYImageCache().cleanHalfMemCache();
    }

    /**
     * Empties Glide's memory caches when a context exists, and always empties the local ImageCache
     * memory entries.
     */
    public static void clearMemory() {
        if (BasicConfig.getInstance().getAppContext() != null) {
            Glide.get(BasicConfig.getInstance().getAppContext()).clearMemory();
        }
        getYYImageCache().cleanMemCache();
    }

    public static void clearDiskCache() {
        // Runs on YYTaskExecutor instead of the calling thread, because Glide requires
        // clearDiskCache to be called off the main thread.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(BasicConfig.getInstance().getAppContext()).clearDiskCache();
            }
        });
    }

    public static void setExecutor(ExecutorService glideExecutor) {
        if (glideExecutor != null) {
            sExecutor = glideExecutor;
        }
    }

    /**
     * The single skipCache flag is used for both the memory and disk cache flags by the varargs
     * overload.
     */
    public static void loadBitmap(Context context, String url, BitmapLoadListener listener,
                                  int width, int height, boolean skipCache) {
        loadBitmap(context, url, listener, width, height, skipCache, (YYBitmapTransformation[]) null);
    }

    public static void loadBitmap(Context context, String url, BitmapLoadListener listener,
                                  int width, int height) {
        loadBitmap(context, url, listener, width, height, false);
    }

    /**
     * Caps the request at 85 percent of the full ImageConfig precision. If that product is not
     * positive, the helpers return Integer.MIN_VALUE, which is Glide's Target.SIZE_ORIGINAL, so
     * the bitmap decodes at its original size.
     */
    public static void loadBitmap(Context context, String url, BitmapLoadListener listener) {
        loadBitmap(context, url, listener, getDefaultMaxWidth(), getDefaultMaxHeight(), false);
    }

    /**
     * Null or empty URLs return without calling the listener. Calls from background threads are
     * posted as idle work to the main thread, so loadBitmapInner always runs there.
     */
    public static void loadBitmap(final Context context, final String url, final BitmapLoadListener listener,
                                  final int width, final int height, final boolean skipCache,
                                  final YYBitmapTransformation... bitmapTransformations) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }
        if (!YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.postIdleRunnableToMainThread(new Runnable() {
                @Override
                public void run() {
                    loadBitmapInner(context, null, url, listener, width, height, skipCache, skipCache,
                            bitmapTransformations);
                }
            });
        } else {
            loadBitmapInner(context, null, url, listener, width, height, skipCache, skipCache, bitmapTransformations);
        }
    }

    /**
     * View-bound variant with separate memory and disk flags. The view must be non-null, because
     * its context is read both when posting and when running inline.
     */
    private static void loadBitmap(final RecycleImageView imageView, final String url, final BitmapLoadListener listener,
                                   final int width, final int height, final boolean skipMemCache,
                                   final boolean skipDiskCache, final YYBitmapTransformation... bitmapTransformations) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }
        if (!YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.postIdleRunnableToMainThread(new Runnable() {
                @Override
                public void run() {
                    loadBitmapInner(imageView.getContext(), imageView, url, listener, width, height, skipMemCache,
                            skipDiskCache, bitmapTransformations);
                }
            });
        } else {
            loadBitmapInner(imageView.getContext(), imageView, url, listener, width, height, skipMemCache,
                    skipDiskCache, bitmapTransformations);
        }
    }

    /**
     * @param context    maybe imageView's context, or maybe appContext
     * @param imageView  may be null
     * @param url        image url
     * @param width      invalid sizes fall back to Target.SIZE_ORIGINAL
     */
    private static void loadBitmapInner(final Context context, final RecycleImageView imageView, final String url,
                                        final BitmapLoadListener bListener, final int width, final int height,
                                        final boolean skipMemCache, final boolean skipDiskCache,
                                        final YYBitmapTransformation... bitmapTransformations) {
        Context newContext = imageView != null && imageView.getContext() != null ?
                imageView.getContext() : context; // 以imageView 为最高优先级
        // A live Activity is replaced by the application context, so the request follows the
        // application lifecycle rather than the Activity's. A destroyed Activity, which can only
        // be detected from API 17, aborts the load without calling the listener.
        if (newContext instanceof Activity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                    || !(((Activity) newContext).isDestroyed())) {
                newContext = BasicConfig.getInstance().getAppContext();
            } else {
                return;
            }
        }
        // Reached when neither the view nor the caller supplied a context, or when the Activity
        // was swapped for an application context that BasicConfig does not hold.
        if (newContext == null) {
            return;
        }
        if (BasicConfig.getInstance().isDebuggable() && sDebugSwitch) {
            MLog.info(TAG, "url:" + url);
        }
        // Invalid sizes become full resolution instead of failing the request. For example, width
        // 0 becomes Target.SIZE_ORIGINAL while 300 stays 300.
        final int mWidth = isValidDimension(width) ? width : Target.SIZE_ORIGINAL;
        final int mHeight = isValidDimension(height) ? height : Target.SIZE_ORIGINAL;
        // The target holds the view only weakly, so a slow request does not keep a discarded view
        // alive.
        final WeakReference<RecycleImageView> viewRef =
                new WeakReference<RecycleImageView>(imageView);
        // Cancels any request still pending on this view before the new target is tagged; with a
        // null view it does nothing.
        clearHeadRequest(imageView);
        // Every callback clears the view's target tag. Once this request ends, a later
        // clearHeadRequest finds nothing of it to cancel.
        SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>(mWidth, mHeight) {

            @Override
            public void onLoadCleared(Drawable placeholder) {
                RecycleImageView rimageView = viewRef.get();
                if (rimageView != null) {
                    rimageView.setTag(R.id.yy_glide_target_id, null);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                RecycleImageView rimageView = viewRef.get();
                if (rimageView != null) {
                    rimageView.setTag(R.id.yy_glide_target_id, null);
                }
                if (bListener != null) {
                    bListener.onLoadFailed(new Exception("onLoadFailed"));
                }
                MLog.error(TAG, "loadBitmap error:" + url);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                RecycleImageView rimageView = viewRef.get();
                if (rimageView != null) {
                    rimageView.setTag(R.id.yy_glide_target_id, null);
                }
                if (bListener != null) {
                    bListener.onResourceReady(resource);
                }
                // The size check runs after the listener, on the same delivered bitmap.
                checkBitmapSize(resource, url);
            }
        };

        // Tagging the target lets the next load on this view find and cancel this request through
        // clearHeadRequest.
        if (imageView != null) {
            imageView.setTag(R.id.yy_glide_target_id, bitmapTarget);
        }

        RequestOptions options = new RequestOptions();
        RequestManager requestManager = Glide.with(newContext);
        // Each transformation is passed to options.transform in array order.
        if (bitmapTransformations != null && bitmapTransformations.length > 0) {
            for (YYBitmapTransformation transformation : bitmapTransformations) {
                options.transform(transformation);
            }
        }
        // Skipping the disk cache selects NONE. Otherwise RESOURCE writes only the decoded,
        // transformed result to disk, not the source data.
        options.diskCacheStrategy(skipDiskCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(skipMemCache);


        // asBitmap makes Glide deliver a single Bitmap to the target, even for animated sources.
        requestManager.asBitmap()
                .apply(options)
                .load(url)
                .into(bitmapTarget);
    }

    /**
     * Only positive values or exactly Target.SIZE_ORIGINAL (Integer.MIN_VALUE) are valid, so 0 and
     * -1 are both rejected.
     */
    private static boolean isValidDimension(int d) {
        boolean ret = true;
        if (d <= 0 && d != Target.SIZE_ORIGINAL) {// only positive sizes or Target.SIZE_ORIGINAL are valid
            ret = false;
        }
        return ret;
    }

    public static boolean isValidDimensions(int width, int height) {
        return isValidDimension(width) && isValidDimension(height);
    }

    /**
     * Sized key format: "#W", width, "#H", height, then the converted URL. For example, width 100
     * and height 200 give "#W100#H200" followed by the URL. The extra 12 only sizes the builder's
     * starting capacity.
     */
    private static String getCacheKey(String url, int width, int height) {
        String convertStr = url;
        if (StringUtils.isEmpty(url)) {
            convertStr = url;
        } else {
            convertStr = HttpsParser.convertToHttps(url);
            // A null conversion result is returned as is, without the size prefix.
            if (convertStr == null) {// convert fail
                return convertStr;
            }
            int len = 12 + convertStr.length();
            StringBuilder sb = new StringBuilder(len);
            sb.append("#W").append(width).append("#H").append(height);
            sb.append(convertStr);
            convertStr = sb.toString();
        }
        return convertStr;
    }

    /**
     * Unsized key: only the converted URL. Entries stored without an ImageConfig therefore never
     * share a key with sized entries, which always start with "#W".
     */
    private static String getCacheKey(String url) {
        String convertStr = url;
        if (StringUtils.isEmpty(url)) {
            convertStr = url;
        } else {
            convertStr = HttpsParser.convertToHttps(url);
        }
        return convertStr;
    }

    public static BitmapDrawable getBitmapFromCache(String url) {
        return getBitmapFromCache(url, null);
    }

    /**
     * get memory cache of bitmap.
     */
    public static BitmapDrawable getBitmapFromCache(String url, ImageConfig config) {
        // Looks up the unsized key when config is null and the sized key from the config's
        // precision otherwise. An entry is found only with the same config dimensions it was
        // stored under.
        if (StringUtils.isEmpty(url)) {
            return null;
        } else if (config == null) {
            return getYYImageCache().getBitmapFromMemCache(getCacheKey(url));
        } else {
            return getYYImageCache().getBitmapFromMemCache(getCacheKey(url, config.getImagePrecision().getWidth(),
                    config.getImagePrecision().getHeight()));
        }
    }

    /**
     * add memory cache of bitmap with no precision.
     */
    public static boolean addBitmapToCache(String url, BitmapDrawable bitmap) {
        // Returns false only for an empty URL; true does not say whether the cache kept the entry.
        if (StringUtils.isEmpty(url)) {
            return false;
        } else {
            getYYImageCache().addBitmapToCache(getCacheKey(url), bitmap);
        }
        return true;
    }

    /**
     * add memory cache of bitmap.
     */
    public static boolean addBitmapToCache(String url, BitmapDrawable bitmap, ImageConfig config) {
        if (StringUtils.isEmpty(url)) {
            return false;
        } else if (config == null) {
            getYYImageCache().addBitmapToCache(getCacheKey(url), bitmap);
        } else {
            getYYImageCache()
                    .addBitmapToCache(getCacheKey(url, config.getImagePrecision().getWidth(),
                            config.getImagePrecision().getHeight()), bitmap);
        }
        return true;
    }

    /**
     * remove memory cache of bitmap.
     */
    public static void removeBitmapFromCache(String url, ImageConfig config) {
        // The config, or null, must match the one used when adding, so that the same key is
        // removed.
        if (StringUtils.isEmpty(url)) {
            return;
        } else if (config == null) {
            getYYImageCache().removeBitmapFromCache(getCacheKey(url));
        } else {
            getYYImageCache().removeBitmapFromCache(getCacheKey(url, config
                    .getImagePrecision().getWidth(), config.getImagePrecision().getHeight()));
        }
    }

    public static void removeBitmapFromCache(String url) {
        removeBitmapFromCache(url, null);
    }

    /**
     * Runs only in debuggable builds with a non-null URL and bitmap. The byte count is doubled
     * before the strict comparisons. For example, a 1048576-byte bitmap counts as 2097152: it is
     * not above 2 MiB but is above 1 MiB. The 3 MiB warning ignores sDebugSwitch; the lower two
     * need it.
     */
    private static void checkBitmapSize(Bitmap bitmap, String songPic) {
        if (songPic != null && bitmap != null && BasicConfig.getInstance().isDebuggable()) {
            int size = bitmap.getByteCount() * 2;
            if (size > BITMAP_OVER_10M_LIMITY) {
                MLog.info(TAG, "bitmap is over 3M, please check! url:" + songPic);
            } else if (sDebugSwitch && size > BITMAP_OVER_2M_LIMITY) {
                MLog.info(TAG, "bitmap is over 2M, please check! url:" + songPic);
            } else if (sDebugSwitch && size > BITMAP_OVER_1M_LIMITY) {
                MLog.info(TAG, "bitmap is over 1M, please check! url:" + songPic);
            }
        }
    }

    /**
     * Example: a full precision width of 1080 gives (int)(0.85f * 1080) = 918. Non-positive
     * results become Integer.MIN_VALUE, the same value as Target.SIZE_ORIGINAL.
     */
    private static int getDefaultMaxWidth() {
        int ret = (int) (0.85f * ImageConfig.fullImageConfig().getImagePrecision().getWidth());
        if (ret <= 0) {
            return Integer.MIN_VALUE;
        }
        return ret;
    }

    /**
     * Same 85 percent rule as getDefaultMaxWidth, applied to the full precision height.
     */
    private static int getDefaultMaxHeight() {
        int ret = (int) (0.85f * ImageConfig.fullImageConfig().getImagePrecision().getHeight());
        if (ret <= 0) {
            return Integer.MIN_VALUE;
        }
        return ret;
    }

    public static void loadBitmap(RecycleImageView imageView, String url, int placeResId) {
        if (url == null || imageView == null) {
            return;
        }
        // Requests the bitmap at its original size in both dimensions.
        loadBitmap(imageView, url, placeResId, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * Memory-cache-first path. A hit is shown at once, and any pending request on the view is
     * cancelled so it cannot overwrite the cached image. On a miss the placeholder shows
     * immediately, and the decoded bitmap is cached under the unsized key before it is displayed.
     * Either way an ImageBitmapData is tagged, so recovery can replay this call.
     */
    public static void loadBitmap(final RecycleImageView imageView, final String url,
                                  final int placeResId, int overrideWidth, int overrideHeight) {
        if (url == null || imageView == null) {
            return;
        }
        // get bitmap from memory cache at first.
        BitmapDrawable mcBitmap = getBitmapFromCache(url);
        if (mcBitmap != null) {
            clearHeadRequest(imageView);
            imageView.setImageDrawable(mcBitmap);
            imageView.setTag(R.id.yy_image_data_id, getImageBitmapData(url, placeResId));
            return;
        }
        imageView.setImageResource(placeResId);
        final WeakReference<RecycleImageView> viewRef =
                new WeakReference<RecycleImageView>(imageView);
        if (imageView != null) {
            imageView.setTag(R.id.yy_image_data_id, getImageBitmapData(url, placeResId));
        }
        // Glide's memory cache is skipped (true) because the result is kept in the local
        // ImageCache instead, while disk caching stays on (false).
        loadBitmap(imageView, url, new BitmapLoadListener() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        if (resource != null) {
                            BitmapDrawable bd =
                                    new BitmapDrawable(BasicConfig.getInstance().getAppContext()
                                            .getResources(), resource);
                            addBitmapToCache(url, bd);
                            // Resolved again through the weak reference, since the view may have
                            // been discarded by the time decoding finishes.
                            RecycleImageView imageView = viewRef.get();
                            if (imageView != null) {
                                imageView.setImageDrawable(bd);
                                imageView.setTag(R.id.yy_image_data_id, getImageBitmapData(url, placeResId));
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e) {

                    }
                }, overrideWidth, overrideHeight,
                true, false);
    }

    /**
     * preload bitmap and cache it to memory cache.
     */
    public static void preloadBitmap(String url, final ImageConfig imageConfig, int placeResId) {
        // Doubles the config precision for the request size; for example, a 100x100 config
        // requests up to 200x200. Without a config the -1 sizes make the next overload use the 85
        // percent defaults.
        int overrideWidth = -1, overrideHeight = -1;
        if (imageConfig != null) {
            overrideWidth = 2 * imageConfig.getImagePrecision().getWidth();
            overrideHeight = 2 * imageConfig.getImagePrecision().getHeight();
        }
        preloadBitmap(url, imageConfig, placeResId, overrideWidth, overrideHeight);
    }

    /**
     * preload bitmap and cache it to memory cache.
     */
    public static void preloadBitmap(final String url, final ImageConfig imageConfig, int placeResId,
                                     int overrideWidth, int overrideHeight) {
        // check mem cache
        BitmapDrawable mcBitmap = getBitmapFromCache(url, imageConfig);
        // Uses the same config-based key that the success callback stores under, so a repeated
        // preload does nothing once the first one has finished.
        if (mcBitmap != null) {
            // already cached.
            return;
        }

        // place holder bitmap
        if (placeResId > 0) {
            getBitmapDrawableFromResource(placeResId, imageConfig);
        }

        int defaultMaxWidth = overrideWidth, defaultMaxHeight = overrideHeight;
        // If either size is not positive, both are replaced by the defaults, so a half-valid pair
        // is never kept.
        if (defaultMaxHeight <= 0 || defaultMaxWidth <= 0) {
            defaultMaxHeight = getDefaultMaxHeight();
            defaultMaxWidth = getDefaultMaxWidth();
        }
        if (!StringUtils.isEmpty(url)) {
            // Uses the application context and the cache-enabled overload, so Glide's own memory
            // and disk caches are used in addition to the local cache.
            loadBitmap(BasicConfig.getInstance().getAppContext(),
                    url,
                    new BitmapLoadListener() {
                        @Override
                        public void onResourceReady(Bitmap resource) {
                            if (resource != null) {
                                BitmapDrawable bd =
                                        new BitmapDrawable(BasicConfig.getInstance().getAppContext()
                                                .getResources(), resource);
                                addBitmapToCache(url, bd, imageConfig);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e) {

                        }
                    }, defaultMaxWidth, defaultMaxHeight);
        }
    }

    /**
     * clear loading job
     */
    private static void clearHeadRequest(RecycleImageView imageView) {
        // Cancels the Glide request whose target is stored in the yy_glide_target_id tag, then
        // clears the tag even when it held no Target.
        if (imageView != null) {
            Object oTarget = imageView.getTag(R.id.yy_glide_target_id);
            if (oTarget instanceof Target) {
                Target target = (Target) oTarget;
                Glide.with(imageView).clear(target);
            }
            imageView.setTag(R.id.yy_glide_target_id, null);
        }
    }

    public static void clear(RecycleImageView view) {
        // Clears the request Glide tracks for the view itself. SimpleTarget requests from
        // loadBitmapInner are cancelled through clearHeadRequest instead.
        Glide.with(view).clear(view);
    }

    public static void onAttachedFromWindow(RecycleImageView imageView) {
        // Replays the last load if recycle had released this view.
        recovery(imageView);
    }

    public static void onDetachedFromWindow(RecycleImageView imageView) {
        // Releases the view's image when recycling applies, keeping enough data for recovery.
        recycle(imageView);
    }

    private static boolean recovery(RecycleImageView imageView) {
        // Acts only on views flagged by recycle. It reads the stored ImageData or ImageBitmapData,
        // replays the matching load, clears the flag and returns true. Any other stored type, a
        // missing flag or an empty URL returns false.
        if (imageView == null) {
            return false;
        }
        Object object = imageView.getTag(R.id.yy_recycled);
        if (object instanceof Boolean && (Boolean) object) {
            object = imageView.getTag(R.id.yy_image_data_id);
            boolean dataType = true;
            if (!(object instanceof ImageData)) {
                if (object instanceof ImageBitmapData) {
                    dataType = false;
                } else {
                    return false;
                }
            }
            String url = null;
            if (dataType) {
                url = ((ImageData) object).url;
            } else {
                url = ((ImageBitmapData) object).url;
            }
            if (!StringUtils.isNullOrEmpty(url)) {
                // Debug logging needs a debuggable build, sDebugSwitch and a log level at or below
                // debug.
                if (BasicConfig.getInstance().isDebuggable() && sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "RecycleImageView recovery url:" + url);
                }
                if (dataType) {
                    // Replays with the very same ImageData object, which loadImageInner tags back
                    // onto the view.
                    loadImage(imageView, (ImageData) object);
                } else {
                    loadBitmap(imageView, url, ((ImageBitmapData) object).placeholderId);
                }
                // The flag is cleared right after the load is issued, so a second attach does not
                // start another request.
                imageView.setTag(R.id.yy_recycled, false);
                // With recycling off, the replay data is dropped instead of being kept on the
                // view.
                if (!sRecycleImageViewOn) {
                    imageView.setTag(R.id.yy_image_data_id, null);
                }
                return true;
            }
        }
        if (!sRecycleImageViewOn) {
            imageView.setTag(R.id.yy_image_data_id, null);
        }
        return false;
    }

    private static boolean recycle(RecycleImageView imageView) {
        // Needs recycling enabled and a stored record with a non-empty URL. It cancels the Glide
        // request, nulls the drawable and sets yy_recycled so recovery knows to reload. The stored
        // data itself stays on the view.
        if (imageView == null || !sRecycleImageViewOn) {
            return false;
        }
        Object object = imageView.getTag(R.id.yy_image_data_id);
        boolean dataType = true;
        if (!(object instanceof ImageData)) {
            if (object instanceof ImageBitmapData) {
                dataType = false;
            } else {
                return false;
            }
        }
        String url = null;
        if (dataType) {
            url = ((ImageData) object).url;
        } else {
            url = ((ImageBitmapData) object).url;
        }
        if (!StringUtils.isNullOrEmpty(url)) {
            if (BasicConfig.getInstance().isDebuggable() && sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "RecycleImageView recycle url:" + url);
            }
            // Raised before the drawable is nulled, so the onImageDrawableUpdated call triggered
            // by setImageDrawable(null) keeps the replay data. Every exit after this point lowers
            // it again.
            sResetDrawableToNulling = true;
            // Views in a destroyed Activity are left as they are and report false. A live
            // Activity, or any device below API 17, goes ahead.
            if (imageView.getContext() instanceof Activity) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                        || !(((Activity) imageView.getContext()).isDestroyed())) {
                } else {
                    sResetDrawableToNulling = false;
                    return false;
                }
            }
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(null);
            imageView.setTag(R.id.yy_recycled, true);
            sResetDrawableToNulling = false;
            return true;
        }
        return false;
    }

    public static void onImageDrawableUpdated(RecycleImageView imageView, Drawable drawable) {
        // GifHandler is told first, whatever the recycle state. During recycle a null drawable
        // then returns early and keeps the data and flag. With recycling on, any other null means
        // the caller cleared the image, so both tags are removed; non-null drawables keep them.
        // With recycling off, every update removes them.
        GifHandler.onImageDrawableUpdated(imageView, drawable);
        if (sResetDrawableToNulling && drawable == null) {
            return;
        }
        if (sRecycleImageViewOn) {
            if (drawable == null) {
                imageView.setTag(R.id.yy_image_data_id, null);
                imageView.setTag(R.id.yy_recycled, false);
            }
        } else {
            imageView.setTag(R.id.yy_image_data_id, null);
            imageView.setTag(R.id.yy_recycled, false);
        }
    }

    public static void resumeRequests() {
        // Acts on the application-context RequestManager. Loads started from Activity views end up
        // there after the context swap, so this reaches them too.
        Glide.with(BasicConfig.getInstance().getAppContext()).resumeRequests();
    }

    public static void pauseRequests() {
        // Pauses the same application-context RequestManager that resumeRequests restarts.
        Glide.with(BasicConfig.getInstance().getAppContext()).pauseRequests();
    }

    public static void savePhotoSync(String url, File saveto) throws Exception {
        // Main-thread calls are rejected only in debuggable builds; in other builds they still run
        // and block. An empty URL or a null destination throws before any download starts.
        if (BasicConfig.getInstance().isDebuggable() && YYTaskExecutor.isMainThread()) {
            throw new RuntimeException(
                    "please don not call savePhotoSync in Main Thread!");
        }
        if (StringUtils.isEmpty(url) || saveto == null) {
            throw new RuntimeException(
                    "savePhotoSync : url or saveto is null");
        }

        // downloadOnly at original size yields Glide's cached source file. get() blocks on the
        // future and passes its failures up to the caller before the copy.
        File resource = Glide.with(BasicConfig.getInstance().getAppContext()).load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

        if (resource == null) {
            throw new RuntimeException(
                    "savePhotoSync : load url error" + url);
        }
        YYFileUtils.copyFile(resource, saveto);
    }

    @Deprecated
    public static void loadImage(String url, RecycleImageView imageView, ImageConfig imageConfig,
                                 int placeId) {
        // Uses the placeholder as the error image too.
        loadImage(url, imageView, imageConfig, placeId, placeId);
    }

    @Deprecated
    public static void loadImage(String url, RecycleImageView imageView, ImageConfig imageConfig,
                                 int placeId, int errorId) {
        loadImage(url, imageView, imageConfig, placeId, errorId, null, null, null);
    }

    private static void loadImage(String url, RecycleImageView imageView,
                                  ImageConfig imageConfig, int placeId, int errorId,
                                  Cache cache, ResponseListener listener,
                                  ResponseErrorListener errorListener) {
        // A null view or config aborts. sLoadOrigin then chooses the memory-cached bitmap path or
        // the drawable path, and both receive only url and placeId.
        if (imageView == null || imageConfig == null) {
            return;
        }
        if (!sLoadOrigin) {
            loadImage(imageView, url, placeId);
        } else {
            loadBitmap(imageView, url, placeId);
        }
    }

    @Deprecated
    public static void loadImage(String url, RecycleImageView imageView, int width, int height,
                                 int placeId) {

        loadImage(url, imageView, width, height, placeId, placeId);
    }

    @Deprecated
    public static void loadImage(String url, RecycleImageView imageView, int width, int height,
                                 int placeId, int errorId) {

        // Wraps the sizes in an ImageConfig so the config-based overload can run; a config is
        // required there.
        ImageConfig config = new ImageConfig(width, height);
        loadImage(url, imageView, config, placeId, errorId);
    }

    /**
     * Matches URLs ending in ".gif" or containing ".gif?imageview". The check is case-sensitive,
     * so ".GIF" is treated as a static image.
     */
    private static boolean isGifUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return url.endsWith(".gif") || url.contains(".gif?imageview");
    }

    public static boolean isGif(String url) {
        return isGifUrl(url);
    }

    /**
     * Case-sensitive suffix check; null returns false.
     */
    public static boolean isJpg(String url) {

        return url != null && url.endsWith(".jpg");
    }

    /**
     * Case-sensitive suffix check; null returns false.
     */
    public static boolean isPng(String url) {
        if (url == null) {
            return false;
        }
        return url.endsWith(".png");
    }

    /**
     * Allocates a fresh record on each call, so each tag refers to its own copy.
     */
    private static ImageBitmapData getImageBitmapData(String url, int placeId) {
        ImageBitmapData data = new ImageBitmapData();
        data.url = url;
        data.placeholderId = placeId;
        return data;
    }

    /**
     * Load image asynchronously.
     */
    public static void loadImage(RecycleImageView imageView, String url) {
        // -1 means no placeholder or error resource is applied.
        loadImage(imageView, url, ImageData.INVALID_ID);
    }

    /**
     * Load image asynchronously.
     */
    public static void loadImage(RecycleImageView imageView, int placeResId) {
        // Loads with a null URL, so Glide receives a null model and only the placeholder and error
        // ids are set.
        loadImage(imageView, null, placeResId);
    }

    public static void loadImage(RecycleImageView imageView, String url, int placeResId) {
        loadImage(imageView, url, placeResId, placeResId);
    }

    public static void loadImage(RecycleImageView imageView, String url, int placeResId, int errorId) {
        loadImage(imageView, url, placeResId, errorId, null);
    }

    public static void loadImage(RecycleImageView imageView, String url, int placeResId, int errorId,
                                 ImageLoadListener listener) {
        // The -1 multiplier keeps ImageData's default.
        loadImage(imageView, url, placeResId, errorId, null, null, -1, listener);
    }

    public static void loadImage(RecycleImageView imageView, String url,
                                 Drawable placeHolder) {
        loadImage(imageView, url, ImageData.INVALID_ID, ImageData.INVALID_ID, placeHolder, null, -1, null);
    }

    public static void loadImage(RecycleImageView imageView, String url,
                                 Drawable placeHolder, Drawable error, ImageLoadListener listener) {
        loadImage(imageView, url, ImageData.INVALID_ID, ImageData.INVALID_ID, placeHolder, error, -1, listener);
    }

    private static void loadImage(RecycleImageView imageView, String url,
                                  int placeResId, int errorId, Drawable placeHolder, Drawable error, float sizeMultiplier,
                                  ImageLoadListener listener) {
        // reset clears the width, height, circle, round, transformations and cache flags from the
        // previous load, so only the arguments given here carry over into the reused object.
        if (imageView == null || imageView.getContext() == null) {
            return;
        }
        Object imageData = imageView.getTag(R.id.yy_image_data_id);
        // ImageLoader.loadImage move to main thread internal, so here use a
        // objectpool to avoid memory allocation.
        if (imageData instanceof ImageData) {
            ImageData data = (ImageData) imageData;
            data.reset();
            data.url = url;
            data.placeholderId = placeResId;
            data.errorId = errorId;
            // Non-positive multipliers, such as the -1 from the public overloads, keep the default
            // set by reset.
            if (sizeMultiplier > 0) {
                data.sizeMultiplier = sizeMultiplier;
            }
            data.placeholderDrawable = placeHolder;
            data.errorDrawable = error;
            data.listener = listener;
            loadImage(imageView, data);
        } else {
            Builder builder = Builder.obtain(imageView, url, placeResId);
            if (sizeMultiplier > 0) {
                builder = builder.setSizeMultiplier(sizeMultiplier);
            }
            builder.error(errorId)
                    .setPlaceholderDrawable(placeHolder)
                    .setErrorDrawable(error)
                    .setListener(listener)
                    .load();
        }
    }

    public static void loadImage(final RecycleImageView imageView,
                                 final ImageData imageData) {
        // Null data or a null view is ignored. Off the main thread the load is posted as idle
        // work, so the ImageData object should not be changed before it runs.
        if (imageData == null || imageView == null) {
            return;
        }
        if (!YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.postIdleRunnableToMainThread(new Runnable() {
                @Override
                public void run() {
                    loadImageInner(imageView, imageData);
                }
            });
        } else {
            loadImageInner(imageView, imageData);
        }
    }

    private static void loadImageInner(RecycleImageView imageView, ImageData imageData) {
        // An empty url is turned into null, so HttpsParser and the gif check both see null.
        if (imageData.url != null && imageData.url.length() == 0) {
            imageData.url = null;
        }
        // Without a valid explicit size, positive layout params become the request size; for
        // example, a 120x80 layout gives override(120, 80). MATCH_PARENT, WRAP_CONTENT or 0 leave
        // -1, so the size multiplier applies.
        boolean validSize = isValidDimensions(imageData.width, imageData.heigth);
        // set default size.
        if (!validSize) {
            if (imageView.getLayoutParams() != null) {
                if (imageView.getLayoutParams().width > 0 && imageView.getLayoutParams().height > 0) {
                    imageData.width = imageView.getLayoutParams().width;
                    imageData.heigth = imageView.getLayoutParams().height;
                }
            }
        }

        Context context = imageView.getContext();
        // Same context rule as loadBitmapInner: a live Activity becomes the application context,
        // and a destroyed one aborts before any request or tagging.
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                    || !(((Activity) context).isDestroyed())) {
                context = BasicConfig.getInstance().getAppContext();
            } else {
                return;
            }
        }
        if (BasicConfig.getInstance().isDebuggable() && sDebugSwitch && imageData.url != null) {
            MLog.info(TAG, "url:" + imageData.url);
        }
        // Cancels a pending loadBitmapInner target on this view before Glide's request into the
        // view replaces the earlier one.
        clearHeadRequest(imageView);
        // The converted URL is the request model and appears in log messages, while gif detection
        // still checks imageData.url.
        final String mImageURL = HttpsParser.convertToHttps(imageData.url);
        final ImageLoadListener listener = imageData.listener;
        RequestManager requestManager = Glide.with(context);

        RequestBuilder<Drawable> requestBuilder;
        RequestOptions options = new RequestOptions();

        // The RequestBuilder is created once, before the gif/static split, and both branches
        // attach the options and listener to it.
        requestBuilder = requestManager.load(mImageURL);
            // Gif branch. A placeholder drawable wins over a placeholder id, and the error image
            // follows the same rule.
            if (isGifUrl(imageData.url)) {
                requestManager.asGif();
                options.diskCacheStrategy(imageData.skipDiskCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE);
                if (imageData.placeholderDrawable != null) {
                    options.placeholder(imageData.placeholderDrawable);
                } else if (imageData.placeholderId != ImageData.INVALID_ID) {
                    options.placeholder(imageData.placeholderId);
                }

                if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
                    MLog.debug("GifHandler", "load gif:"
                            + imageView.toString()
                            + " url:"
                            + (mImageURL == null ? "" : mImageURL));
                }

                if (imageData.errorDrawable != null) {
                    options.error(imageData.errorDrawable);
                } else if (imageData.errorId != ImageData.INVALID_ID) {
                    options.error(imageData.errorId);
                }

                if (imageData.transformations != null && imageData.transformations.length > 0) {
                    for (YYBitmapTransformation transformation : imageData.transformations) {
                        RequestOptions
                                .bitmapTransform(transformation);
                    }
                } else if (imageData.circle) {
                    RequestOptions
                            .bitmapTransform(new GlideCircleTransform());
                } else if (imageData.round) {
                    RequestOptions.bitmapTransform(new
                            GlideRoundTransform());
                }

                // A valid explicit size overrides; otherwise the multiplier scales the measured
                // view size.
                if (isValidDimensions(imageData.width, imageData.heigth)) {
                    options.override(imageData.width, imageData.heigth);
                } else {
                    options.sizeMultiplier(imageData.sizeMultiplier);
                }

                if (imageData.skipMemCache) {
                    options.skipMemoryCache(true);
                }
                // Animation is always off for gifs, while the static branch turns it off only when
                // phoneType is 0.
                options.dontAnimate();
                // A listener is attached when the caller gave one or the build is debuggable, so
                // debug builds log failures even without a caller listener.
                if (listener != null || BasicConfig.getInstance().isDebuggable()) {
                    requestBuilder.listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onLoadFailed(e);
                            }
                            MLog.error(TAG, "loadImage error:" + (mImageURL == null ? "" : mImageURL) + (e != null ? e.toString() : ""));
                            // Returning false lets Glide carry on with its default handling, so
                            // the error image is still shown.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onResourceReady(resource, !isFirstResource);
                            }
                            // Gifs are size-checked through their first frame and bitmap drawables
                            // through their bitmap. Other drawable types yield null, which
                            // checkBitmapSize ignores.
                            if (resource instanceof Drawable) {
                                checkBitmapSize(getBitmapFromCustomDrawable((Drawable) resource), mImageURL);
                            } else if (resource instanceof Bitmap) {
                                checkBitmapSize((Bitmap) resource, mImageURL);
                            }
                            // Returning false lets Glide still set the resource on the view.
                            return false;
                        }
                    });
                }
                requestBuilder
                        .apply(options)
                        .into(imageView);

            }
            else {
                requestManager.asBitmap();
                options.diskCacheStrategy(imageData.skipDiskCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE);

                // Static branch. Drawables again win over resource ids for both the placeholder
                // and the error image.
                if (imageData.placeholderDrawable != null) {
                    options.placeholder(imageData.placeholderDrawable);
                } else if (imageData.placeholderId != ImageData.INVALID_ID) {
                    options.placeholder(imageData.placeholderId);
                }

                if (imageData.errorDrawable != null) {
                    options.error(imageData.errorDrawable);
                } else if (imageData.errorId != ImageData.INVALID_ID) {
                    options.error(imageData.errorId);
                }

                // Overrides when neither side is -1. Otherwise sizeMultiplier scales the view
                // size; for example, 0.85 on a 200-pixel view requests about 170 pixels.
                if (imageData.width != ImageData.INVALID_SIZE &&
                        imageData.heigth != ImageData.INVALID_SIZE) {
                    options.override(imageData.width, imageData.heigth);
                } else {
                    options.sizeMultiplier(imageData.sizeMultiplier);
                }

                // A non-empty transformations array wins. Circle is used only without it, and
                // round only when circle is false.
                if (imageData.transformations != null && imageData.transformations.length > 0) {
                    for (YYBitmapTransformation transformation : imageData.transformations) {
                        options.transform(transformation);
                    }
                } else if (imageData.circle) {
                    options.transform(new GlideCircleTransform());
                } else if (imageData.round) {
                    options.transform(new GlideRoundTransform());
                }

                // Animation is turned off only when phoneType is 0.
                if (BasicConfig.getInstance().phoneType == 0) {
                    options.dontAnimate();
                }

                if (imageData.skipMemCache) {
                    options.skipMemoryCache(true);
                }
                if (listener != null || BasicConfig.getInstance().isDebuggable()) {
                    requestBuilder.listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onLoadFailed(e);
                            }
                            MLog.error(TAG, "loadImage error:" + (mImageURL == null ? "" : mImageURL) + (e != null ? e.toString() : ""));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onResourceReady(resource, !isFirstResource);
                            }
                            if (resource instanceof Drawable) {
                                checkBitmapSize(getBitmapFromCustomDrawable((Drawable) resource), mImageURL);
                            } else if (resource instanceof Bitmap) {
                                checkBitmapSize((Bitmap) resource, mImageURL);
                            }
                            return false;
                        }
                    });
                }
                requestBuilder
                        .apply(options)
                        .into(imageView);
            }

        // Tagged after the request is issued, so recycle and recovery act on these parameters and
        // the next loadImage on this view reuses this object.
        imageView.setTag(R.id.yy_image_data_id, imageData);
    }

    public static Bitmap getBitmapFromCustomDrawable(Drawable drawable) {
        // Returns the first frame for a GifDrawable and the wrapped bitmap for a BitmapDrawable;
        // null input or any other drawable type gives null.
        if (drawable != null) {
            if (drawable instanceof GifDrawable) {
                return ((GifDrawable) drawable).getFirstFrame();
            } else if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return null;
    }

    /**
     * load image bitmap.
     */
    public static void loadImageResource(int resourceId, RecycleImageView imageView, ImageConfig imageConfig) {
        // Delegates straight to ImageUtil with the same arguments; this class adds no caching or
        // threading around it.
        ImageUtil.loadImageResource(resourceId, imageView, imageConfig);
    }

    public static void loadImageResource(String url, RecycleImageView imageView, ImageConfig imageConfig, int failResId) {
        ImageUtil.loadImageResource(url, imageView, imageConfig, failResId);
    }

    /**
     * load image bitmap.
     */
    public static void loadImageBackgroundResource(int resourceId, View imageView, ImageConfig imageConfig) {
        // Delegates straight to ImageUtil, which sets the resource as the view's background rather
        // than its image content.
        ImageUtil.loadImageBackgroundResource(resourceId, imageView, imageConfig);
    }

    /**
     * load image bitmap.
     */
    public static void loadImageBackgroundResource(String uri, View imageView, ImageConfig imageConfig, int failId) {
        ImageUtil.loadImageBackgroundResource(uri, imageView, imageConfig, failId);
    }

    public static void loadImageBackgroundResource(String uri, RecycleImageView imageView, ImageConfig imageConfig,
                                                   int failId) {
        ImageUtil.loadImageBackgroundResource(uri, imageView, imageConfig, failId);
    }

    /**
     * get bitmap drawable.
     */
    public static BitmapDrawable getBitmapDrawableFromResource(int resId, ImageConfig imageConfig) {
        // Also called by preloadBitmap for the placeholder resource when placeResId is positive,
        // with the return value discarded there.
        return ImageUtil.getBitmapDrawableFromResource(resId, imageConfig);
    }

}
