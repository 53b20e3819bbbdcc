/*
 * Decodes images from files, resources and byte arrays into bitmaps scaled down toward a requested
 * size, and wraps resource bitmaps in drawables shared through ImageLoader's cache. Each decoder
 * runs BitmapFactory twice: a bounds-only pass fills outWidth and outHeight, calculateInSampleSize
 * turns those and the requested size into a sample factor, and a second pass decodes the pixels.
 * The view helpers resolve a resource id, build a size-qualified key with getCacheKey, and reuse a
 * cached drawable or decode and store a new one. One disk cache lives in sCache; initDiskCache
 * creates it, and it is null until then.
 */
package com.yy.mobile.imageloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.view.View;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.http.HttpLog;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;

import java.io.File;

public class ImageUtil {

    /**
     * Set only by initDiskCache and returned as is by getCache, so callers see null until
     * initDiskCache has run.
     */
    private static Cache sCache;

    /**
     * Takes the smaller of the rounded height and width ratios, so the less oversized side still
     * decodes at or near its requested size. It then raises the factor one step at a time until
     * the decoded pixel count is within twice the requested area and isBitmapOverSize passes.
     * Example: 1000x1000 with 600x100 requested gives ratios 10 and 2, so it starts at 2;
     * 1,000,000/4 = 250,000 is above the 120,000 cap, and 1,000,000/9 = 111,111 is not, so the
     * result is 3. An image no larger than the request on either side keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            float ratioHeight = Math.round((float) height / (float) reqHeight);
            float ratioWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = (int) ((ratioHeight < ratioWidth) ? ratioHeight : ratioWidth);

            // When only one side is oversized, the other side's ratio can round to 0 (100 against
            // 300 gives 0.33), and the minimum would then be 0; 1 is the smallest factor that
            // means no subsampling.
            if (inSampleSize <= 0) {
                inSampleSize = 1;
            }

            // Both products are computed in int before being stored as float, and the cap allows
            // twice the requested area.
            final float totalPixels = width * height;
            // Anything more than 2x the requested pixels we'll sample down
            // further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Each increment divides the pixel count and both sides further, so the loop ends once
            // both conditions are met.
            while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap || isBitmapOverSize(inSampleSize, width, height)) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Passes isGalleryImage as false, so EXIF orientation is ignored.
     */
    public static Bitmap decodeSampledBitmapFile(String filename, ImageConfig config) {
        return decodeSampledBitmapFile(filename, config, false);
    }

    /**
     * Returns null for a null or empty path, a missing file, or an OutOfMemoryError during the
     * pixel pass. config must be non-null because its transparency and precision are read
     * unconditionally. With isGalleryImage the bitmap goes through rorateBitmap, which logs and
     * returns null when decoding produced null.
     */
    public static Bitmap decodeSampledBitmapFile(String filename, ImageConfig config, boolean isGalleryImage) {
        if (filename == null || filename.length() == 0) {
            if (HttpLog.isDebug()) {
                HttpLog.d("DecodeSampledBitmapFile path is empty");
            }
            return null;
        }

        File f = new File(filename);
        if (!f.exists()) {
            if (HttpLog.isDebug()) {
                HttpLog.d("DecodeSampledBitmapFile file not exists");
            }
            return null;
        }

        Bitmap bitmap = null;

        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config.getImageTransparency().getBitmapConfig();

            // First decode with inJustDecodeBounds=true to check dimensions
            options.inJustDecodeBounds = true;

            // The bounds pass allocates no pixels; it only fills outWidth and outHeight, which
            // calculateInSampleSize reads next.
            BitmapFactory.decodeFile(f.getPath(), options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, config.getImagePrecision().getWidth(), config.getImagePrecision()
                    .getHeight());

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            // An OutOfMemoryError is logged and bitmap stays null; System.gc only requests a
            // collection.
            try {
                bitmap = BitmapFactory.decodeFile(f.getPath(), options);
            } catch (OutOfMemoryError e) {
                HttpLog.e(e, "Decode file oom.");
                System.gc();
            }
        }

        if (isGalleryImage) {
            bitmap = rorateBitmap(filename, bitmap);
        }

        return bitmap;
    }

    /**
     * Reads the EXIF orientation tag and returns a new bitmap rotated to match; transpose is
     * rotated and mirrored. Any exception, including an unreadable file or a null bitmap, is
     * logged and the input bitmap is returned unchanged.
     */
    public static Bitmap rorateBitmap(String file, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(file);
            int exifInteger = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            int degree = 0;
            boolean flip = false;
            switch (exifInteger) {
            case ExifInterface.ORIENTATION_NORMAL:
                degree = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose maps to a 90-degree rotation plus a horizontal flip here, and every
                // other orientation is treated as no rotation.
                degree = 90;
                flip = true;
                break;
            default:
                degree = 0;
                break;
            }

            // postScale is applied after postRotate, so for transpose the image is rotated 90
            // degrees first and then mirrored horizontally.
            Matrix m = new Matrix();
            m.postRotate(degree);
            if (flip) {
                m.postScale(-1, 1);
            }

            // use this new matrix to create a bitmap
            Bitmap returnedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);

            return returnedBitmap;
        } catch (Exception e) {
            HttpLog.e(e, "RotateBitmap error");
        }
        return bitmap;
    }

    /**
     * The requested size comes from the config's precision, so config must be non-null here.
     */
    public static Bitmap decodeSampledBitmapFromResourceId(Context context, int resId, ImageConfig config) {
        return decodeSampledBitmapFromResourceId(context, resId, config.getImagePrecision().getWidth(),
                config.getImagePrecision().getHeight(), config);
    }

    /**
     * A null config decodes as RGB_565; getBitmapDrawableFromResource(int, int, int) always passes
     * null. Returns null when the pixel pass runs out of memory.
     */
    public static Bitmap decodeSampledBitmapFromResourceId(Context context, int resId, int reqWidth, int reqHeight,
            ImageConfig config) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (config != null) {
            options.inPreferredConfig = config.getImageTransparency().getBitmapConfig();
        } else {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            HttpLog.e(e, "decodeSampledBitmapFromResourceId oom.");
            System.gc();
        }
        return null;
    }

    /**
     * A null config falls back to RGB_565 and to the default config's precision for the requested
     * size. data must be non-null because its length is read. An OutOfMemoryError is not caught
     * here and reaches the caller.
     */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, ImageConfig config) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (config != null) {
            final ImageConfig imageConfig = config;
            options.inPreferredConfig = imageConfig.getImageTransparency().getBitmapConfig();
        } else {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (config == null) {
            options.inSampleSize = calculateInSampleSize(options, ImageConfig.defaultImageConfig().getImagePrecision()
                    .getWidth(), ImageConfig.defaultImageConfig().getImagePrecision().getHeight());
        } else {
            options.inSampleSize = calculateInSampleSize(options, config.getImagePrecision().getWidth(), config.getImagePrecision()
                    .getHeight());
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The requested size comes from reqWidth and reqHeight, so config only chooses the pixel
     * format; the bitmap argument is passed on only on SDK levels above 11.
     */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight, Object bitmap,
            ImageConfig config) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (config != null) {
            final ImageConfig imageConfig = config;
            options.inPreferredConfig = imageConfig.getImageTransparency().getBitmapConfig();
        } else {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        if (android.os.Build.VERSION.SDK_INT > 11) {
            addInBitmapOptions(options, bitmap);
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void addInBitmapOptions(BitmapFactory.Options options, Object cache) {
    }

    /**
     * Factors above 2 are rounded down to an even number (3 becomes 2, 5 becomes 4), and the
     * result is true when either side divided by that number exceeds 4096. Example: a width of
     * 9000 gives 4500 at factor 2 and is over; factor 3 rounds to 2 and is still over; factor 4
     * gives 2250 and passes. The factor must be non-zero.
     */
    public static boolean isBitmapOverSize(int inSampleSize, int width, int height) {
        if (inSampleSize > 2) {
            inSampleSize = (inSampleSize / 2) * 2;
        }

        if ((width / inSampleSize) > 4096 || (height / inSampleSize) > 4096) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the drawable cached under this id and size. On a miss with a positive id, it decodes
     * the resource as RGB_565, wraps the result and caches it only when decoding produced a
     * bitmap. A miss with an id of zero or less returns null, and a failed decode returns an
     * uncached drawable that wraps null.
     */
    public static BitmapDrawable getBitmapDrawableFromResource(int reqWidth, int reqHeight, int resourceId) {
        BitmapDrawable bitmap = null;
        String resIcon = String.valueOf(resourceId);
        resIcon = getCacheKey(resIcon, reqWidth, reqHeight);
        bitmap = ImageLoader.getBitmapFromCache(resIcon);
        if (bitmap == null && resourceId > 0) {
            Bitmap b = decodeSampledBitmapFromResourceId(BasicConfig.getInstance().getAppContext(),
                    resourceId, reqWidth, reqHeight, null);
            bitmap = android.os.Build.VERSION.SDK_INT > 11 ? new BitmapDrawable(BasicConfig.getInstance().getAppContext()
                    .getResources(), b) : new BitmapDrawable(BasicConfig.getInstance()
                    .getAppContext().getResources(), b);
            if (b != null) {
                ImageLoader.addBitmapToCache(resIcon, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Works like the size-based overload, but takes both the size and the pixel format from
     * config, which must be non-null. The key holds only id and size, so a cached entry is
     * returned whatever format it was decoded with.
     */
    public static BitmapDrawable getBitmapDrawableFromResource(int resourceId, final ImageConfig config) {
        BitmapDrawable bitmap = null;
        String resIcon = String.valueOf(resourceId);
        resIcon = getCacheKey(resIcon, config.getImagePrecision().getWidth(), config
                .getImagePrecision().getHeight());
        bitmap = ImageLoader.getBitmapFromCache(resIcon);
        if (bitmap == null && resourceId > 0) {
            Bitmap b = decodeSampledBitmapFromResourceId(BasicConfig.getInstance().getAppContext(),
                    resourceId, config);
            bitmap = android.os.Build.VERSION.SDK_INT > 11 ? new BitmapDrawable(BasicConfig.getInstance().getAppContext()
                    .getResources(), b) : new BitmapDrawable(BasicConfig.getInstance()
                    .getAppContext().getResources(), b);
            if (b != null) {
                ImageLoader.addBitmapToCache(resIcon, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The key is "#W<width>#H<height>" followed by the HttpsParser-converted data. For example, id
     * 123 at 100x50 gives "#W100#H50" plus the converted "123", so one resource at different sizes
     * gets separate entries; the 12 extra characters only size the builder.
     */
    private static String getCacheKey(String data, int reqWidth, int reqHeight) {
    	data = HttpsParser.convertToHttps(data);
        StringBuilder sb = new StringBuilder(data.length() + 12);
        sb.append("#W").append(reqWidth).append("#H").append(reqHeight).append(data);
        return sb.toString();
    }

    /**
     * Locking on Cache.class lets only the first caller create and initialize the cache; later
     * calls do nothing, even with a different dirPath. DiskCache receives 20 MiB (20,971,520
     * bytes) and DEFAULT_CACHE_PERCENTAGE.
     */
    public static void initDiskCache(String dirPath) {
        synchronized (Cache.class) {
            if (sCache == null) {
                File cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), dirPath);
                sCache = new DiskCache(cacheDir, 1024 * 1024 * 20, DEFAULT_CACHE_PERCENTAGE);
                sCache.initialize();
            }
        }
    }

    public static Cache getCache() {
        return sCache;
    }

    /**
     * Returns 0 for null. Only API levels above 12 use getByteCount; older levels compute rowBytes
     * times height, the same figure.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        if (android.os.Build.VERSION.SDK_INT > 12) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    /**
     * Read only by initDiskCache; as a static final constant it is set before any method runs,
     * even though it is declared below them.
     */
    private final static float DEFAULT_CACHE_PERCENTAGE = 0.15f;
    
    
    /**
     * Only the requested size is taken from config, which must be non-null; the resource is
     * decoded with a null config, so as RGB_565. A null view is logged and nothing happens.
     */
    public static void loadImageResource(int resourceId, final RecycleImageView recycleImageView,
            final ImageConfig config) {
        if (recycleImageView == null) {
            HttpLog.e("recycleImageView is null");
            return;
        }

        recycleImageView.setImageDrawable(getBitmapDrawableFromResource(config.getImagePrecision().getWidth(),
                config.getImagePrecision().getHeight(), resourceId));
    }

    /**
     * A null view returns without logging. API 16 and above use setBackground, older levels use
     * setBackgroundDrawable; a null drawable clears the background.
     */
    public static void loadImageBackgroundResource(int resourceId, View backgroundView, final ImageConfig config) {
        if (backgroundView == null) {
            return;
        }
        BitmapDrawable bmp = getBitmapDrawableFromResource(config.getImagePrecision().getWidth(),
                config.getImagePrecision().getHeight(), resourceId);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackground(bmp);
        } else {
            backgroundView.setBackgroundDrawable(bmp);
        }
    }

    /**
     * Looks the name up as a drawable in the app's own package. getIdentifier returns 0 when no
     * match exists, and defResId is used instead; if defResId is zero or less and nothing is
     * cached, the image is set to null.
     */
    public static void loadImageResource(String resource, final RecycleImageView recycleImageView,
            final ImageConfig config, int defResId) {
        if (recycleImageView == null) {
            HttpLog.e("recycleImageView is null");
            return;
        }

        int resourceId = BasicConfig.getInstance().getAppContext()
                .getResources()
                .getIdentifier(resource, "drawable", BasicConfig.getInstance().getAppContext().getPackageName());
        if (resourceId == 0) {
            resourceId = defResId;
        }
        recycleImageView.setImageDrawable(getBitmapDrawableFromResource(config.getImagePrecision().getWidth(),
                config.getImagePrecision().getHeight(), resourceId));
    }

    /**
     * Resolves the name the same way as the image variant, with the same defResId fallback, and
     * sets the result as the background with the same API-level split as the id-based form.
     */
    public static void loadImageBackgroundResource(String resource, View backgroundView, final ImageConfig config, int defResId) {
        if (backgroundView == null) {
            return;
        }
        int resourceId = BasicConfig.getInstance().getAppContext()
                .getResources()
                .getIdentifier(resource, "drawable", BasicConfig.getInstance().getAppContext().getPackageName());
        if (resourceId == 0) {
            resourceId = defResId;
        }
        BitmapDrawable bmp = getBitmapDrawableFromResource(config.getImagePrecision().getWidth(),
                config.getImagePrecision().getHeight(), resourceId);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackground(bmp);
        } else {
            backgroundView.setBackgroundDrawable(bmp);
        }
    }

    /**
     * Unlike the View overload, this logs a null view and always uses setBackgroundDrawable,
     * whatever the API level.
     */
    public static void loadImageBackgroundResource(String resource, final RecycleImageView recycleImageView,
            final ImageConfig config, int defResId) {
        if (recycleImageView == null) {
            HttpLog.e("recycleImageView is null");
            return;
        }
        int resourceId = BasicConfig.getInstance().getAppContext()
                .getResources()
                .getIdentifier(resource, "drawable", BasicConfig.getInstance().getAppContext().getPackageName());
        if (resourceId == 0) {
            resourceId = defResId;
        }
        BitmapDrawable bmp = getBitmapDrawableFromResource(config.getImagePrecision().getWidth(),
                config.getImagePrecision().getHeight(), resourceId);
        recycleImageView.setBackgroundDrawable(bmp);
    }
}
