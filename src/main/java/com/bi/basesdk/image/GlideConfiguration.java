/*
 * Configures Glide for the app: applyOptions sizes the memory, disk and bitmap caches from device
 * RAM and free external storage, and registerComponents routes network and custom models to the
 * loaders set up here. Glide calls applyOptions while building its singleton, and that call is
 * where StorageState.lowStorage gets set; ImageLoader2 reads the flag to drop disk caching on its
 * own bitmap requests. Low-RAM devices get half-scale decoding and requests that skip the memory
 * cache. Free storage at or below 100 MB makes requests default to no disk caching.
 */
package com.bi.basesdk.image;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.image.ImageResource;
import com.bi.basesdk.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.Excludes;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.YYLruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.http.OkhttpClientMgr;

import java.io.File;
import java.io.InputStream;

import tv.athena.klog.api.KLog;

/**
 * 封装glide 配置
 *
 */
@Excludes(OkHttpLibraryGlideModule.class)
@GlideModule
public class GlideConfiguration extends AppGlideModule {

    /**
     * Threshold in megabytes, compared with ActivityManager.getLargeMemoryClass; a large-heap
     * class below it counts as a low-RAM device.
     */
    private static int memoryCacheLimit = 127;

    /**
     * Static flag shared with ImageLoader2; false until applyOptions runs, then true when free
     * external storage was 100 MB or less.
     */
    public static class StorageState {
        public static boolean lowStorage;
    }

    /**
     * Returning false stops Glide from scanning the manifest for legacy modules, so only this
     * annotated module and its Excludes apply.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    /**
     * A positive calculated size gets an LRU pool; zero or negative gets BitmapPoolAdapter, which
     * reuses nothing and simply drops bitmaps put into it.
     */
    private static BitmapPool createBitmapPool(long cacheSize) {
        if (cacheSize > 0) {
            return new YYLruBitmapPool(cacheSize);
        }
        return new BitmapPoolAdapter();
    }

    @SuppressLint("CheckResult")
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Collects the defaults for every request, installed near the end with
        // setDefaultRequestOptions; its setters change this object in place, which is why
        // CheckResult is suppressed.
        final RequestOptions options = new RequestOptions();

        //设置decodeFormat
        options.format(DecodeFormat.PREFER_RGB_565);
        // RGB_565 is only a preference that roughly halves pixel memory; disallowing hardware
        // bitmaps keeps decoded bitmaps ordinary ones that can be read and pooled.
        options.disallowHardwareConfig();
        KLog.info("GlideConfiguration", "GLIDE_MEMORY_CACHE_LIMIT =" + memoryCacheLimit);
        // Default Glide sizing; its memory cache size is used only on the non-low-RAM path, its
        // bitmap pool size on both.
        final MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        boolean isLowRamDevice = isLowRamDevice(activityManager);
        if (isLowRamDevice) {
            KLog.info("GlideConfiguration", "isLowRamDevice = true");
            // Low-RAM path: every image decodes at half scale and skips the memory cache; no
            // custom memory cache is installed, so the builder keeps Glide's default one.
            options.downsample(HalfScaleDownsampleStrategy.INSTANCE);
            options.skipMemoryCache(true);

        } else {
            KLog.info("GlideConfiguration", "isLowRamDevice = false");
            // Overriding getSize turns an IllegalStateException thrown while sizing an entry into
            // a size of 0, so cache accounting carries on instead of the exception propagating.
            LruResourceCache memoryCache = new LruResourceCache(calculator.getMemoryCacheSize()) {
                @Override
                protected int getSize(@Nullable Resource<?> item) {
                    try {
                        return super.getSize(item);
                    } catch (IllegalStateException ie) {
                        KLog.error("GlideConfiguration", "Catch Exception! ", ie);
                        return 0;
                    }
                }
            };
            builder.setMemoryCache(memoryCache);
        }
        //关闭Glide的activeResource对象缓存
        builder.setIsActiveResourceRetentionAllowed(false);

        // Example: 1500 MB free gives a 150 MB candidate capped to 100 MB; 500 MB free gives 50
        // MB; 80 MB free, or 0 when storage is not mounted, disables disk caching.
        final long availableExternalSpace = getExternalStorageLeftMb();
        if (availableExternalSpace <= 100) {
            StorageState.lowStorage = true;
            // Requests default to DiskCacheStrategy.NONE, so they neither read nor write a disk
            // cache; the builder keeps Glide's default disk cache factory.
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            StorageState.lowStorage = false;
            // availableExternalSpace 单位是mb
            long tempDiskCacheSize = availableExternalSpace / 10;
            // Max Glide Disk Cache Size is 100 mb. Not too Big.
            if (tempDiskCacheSize > 100) {
                tempDiskCacheSize = 100;
            }
            final long diskCacheSize = tempDiskCacheSize;
            // The cache lives in the glidecache external files directory; the size in MB is
            // converted to bytes for DiskLruCacheFactory.
            DiskLruCacheFactory diskLruCacheFactory = new DiskLruCacheFactory(DiskCache.getExternalFilesDir(context, "glidecache")
                    .getAbsolutePath(), diskCacheSize * 1024 * 1024);
            builder.setDiskCache(diskLruCacheFactory);
            // Also deletes glidecache under FileUtils.getRootPath; this runs only when disk
            // caching is enabled.
            FileUtils.deleteFile(FileUtils.getRootPath(context) + File.separator + "glidecache", true);
        }
        BitmapPool bitmapPool = createBitmapPool(calculator.getBitmapPoolSize());
        builder.setBitmapPool(bitmapPool);

        KLog.info("GlideConfiguration", "isLowStorageDevice = %b", StorageState.lowStorage);

        builder.setDefaultRequestOptions(options);

        // Debuggable builds log every Glide message; other builds only warnings and errors.
        if (BasicConfig.getInstance().isDebuggable()) {
            builder.setLogLevel(Log.VERBOSE);
        } else {
            builder.setLogLevel(Log.WARN);
        }

        KLog.info("GlideConfiguration", "GlideConfiguration apply Options Success!");
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);

        // Replaces the default URL loader with an OkHttp one using the client from
        // OkhttpClientMgr; the Excludes annotation keeps OkHttp's own library module from
        // registering another.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkhttpClientMgr.getIns().getOkHttpClient(3)));

        // ImageResource models are appended after existing loaders and delegate to whatever
        // String-to-InputStream loader the registry resolves.
        registry.append(ImageResource.class, InputStream.class,
                new ModelLoaderFactory<ImageResource, InputStream>() {
                    @Override
                    @NonNull
                    public ModelLoader<ImageResource, InputStream> build(
                            @NonNull MultiModelLoaderFactory multiFactory) {
                        return new ImageResourceLoader(multiFactory.build(String.class, InputStream.class));
                    }

                    @Override
                    public void teardown() {
                        // Do nothing.
                    }
                });

        // Prepended so QuicUriLoader is asked first for Uri models; it only claims quic URIs, and
        // all others fall through to the regular Uri loaders.
        registry.prepend(Uri.class, InputStream.class,
                new ModelLoaderFactory<Uri, InputStream>() {
                    @NonNull
                    @Override
                    public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                        return new QuicUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
                    }

                    @Override
                    public void teardown() {
                        //do nothing
                    }
                });
    }

    /**
     * API levels before Lollipop always count as low-RAM; otherwise the large heap class is
     * compared with memoryCacheLimit, so 128 is not low and 96 is.
     */
    private boolean isLowRamDevice(ActivityManager activityManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return (activityManager.getLargeMemoryClass() < memoryCacheLimit);
        } else {
            return true;
        }
    }

    /**
     * Returns a 0.5 scale factor whatever the sizes, so a 1000x800 source decodes to about
     * 500x400; QUALITY rounding picks the sample size that keeps at least that much detail.
     */
    private static final class HalfScaleDownsampleStrategy extends DownsampleStrategy {
        private static final HalfScaleDownsampleStrategy INSTANCE = new HalfScaleDownsampleStrategy();

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth,
                                    int requestedHeight) {
            return 0.5f;
        }

        @Override
        public SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight,
                                                        int requestedWidth, int requestedHeight) {
            return SampleSizeRounding.QUALITY;
        }
    }

    /**
     * 获取外置SD卡的剩余位置
     *
     * @return 剩余空间mb
     */
    public static long getExternalStorageLeftMb() {
        // Stays 0 when external storage is not mounted, which applyOptions treats as low storage.
        long leftSpace = 0;

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File filesDir = Environment.getExternalStorageDirectory();
            // Free bytes are block size times available blocks, divided down to MB: 4096-byte
            // blocks times 262144 free blocks is 1 GiB, giving 1024.
            StatFs statFs = new StatFs(filesDir.getPath());
            //获得sd卡上每一区块的大小
            //获得sd卡上可用区块的数量
            leftSpace = (statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong()) / 1024L / 1024L;
        }
        KLog.info("GlideConfiguration", " %d MB External Storage Left", leftSpace);
        return leftSpace;
    }

}
