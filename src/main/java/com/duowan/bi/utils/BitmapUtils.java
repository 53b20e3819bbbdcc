/*
 * Decodes image files into down-sampled bitmaps, rotates them and writes them back as compressed
 * files. Each decode path reads only the bounds first with inJustDecodeBounds, derives an
 * inSampleSize from them, then decodes again with pixels. loadBitmapWithConfig and
 * compressImageToFile raise the sample size by one at a time, while decodeSampledBitmap doubles it
 * through calculateInSampleSize. compressBitmapToFile chains decodeSampledBitmap, rotateBitmap and
 * a JPEG write, recycling bitmaps it no longer needs. Most failures are caught and reported as
 * null, false or 0 instead of being thrown.
 */
package com.duowan.bi.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.dralavo.commonutil.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap utils functions
 *
 */
public class BitmapUtils {
    /**
     * Load bitmap from the given file.
     *
     * @return Image Bitmap
     */
    public static Bitmap loadBitmap(String path) {
        // RGB_565 stores two bytes per pixel and keeps no alpha channel.
        return loadBitmapWithConfig(path, Bitmap.Config.RGB_565);
    }

    /**
     * Maps the EXIF orientation tag to degrees for the three rotation cases only; normal, mirrored
     * or missing tags and an unreadable file all give 0.
     */
    public static final int getExifRotation(String pSrc) {
        int res = 0;
        try {
            ExifInterface exif = new ExifInterface(pSrc);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    res = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    res = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    res = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static Bitmap loadBitmapWithConfig(String path, final Bitmap.Config inPreferredConfig) {
        Bitmap newBmp = null;
        // Decode image size only, not load it content
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        LogUtil.logDebug("图片原本大小W: " + options.outWidth + "; H: " + options.outHeight);

        // Calculate inSampleSize
        int scale = 1;
        // Only the 1008 bound decides, since any quotient above it is also above 720. Example:
        // width 3000 gives 3000, then 1500, then 1000 at scale 3, where the loop stops.
        while (options.outWidth / scale > 720 && (options.outWidth / scale > 1007.9999999999999)) {
            scale++;
        }
        if (scale >= 1) {
            options.inSampleSize = scale;
        } else {
            options.inSampleSize = 1;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = inPreferredConfig;
        options.inPurgeable = true;
        try {
            // Any decode error, including running out of memory, is caught and leaves the result
            // null.
            newBmp = BitmapFactory.decodeFile(path, options);

        } catch (Throwable th) {
            th.printStackTrace();
        }
        return newBmp;
    }

    /**
     * 压缩图片并保存为JPEG
     *
     * @return 保存的文件路径，失败时为null
     */
    public static String compressImageToFile(String origin, String newFile) {
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(newFile)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(origin, options);
        // The longer side drives the sample size, so portrait and landscape images are treated
        // alike.
        int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;

        int be = 1;
        // Again the larger bound decides: the longer side is divided by 1, 2, 3 and so on until it
        // is 1792 or less, so 4000 stops at be 3 with 1333.
        while (max / be > 1280 && (max / be > 1792.0)) {
            be++;
        }
        if (be >= 1) {
            options.inSampleSize = be;
        } else {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        Bitmap newBmp = null;
        try {
            newBmp = BitmapFactory.decodeFile(origin, options);
            // If decoding returns null this call throws, and the catch turns that into a null
            // result like any other failure.
            newBmp.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(
                    newFile));
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
        return newFile;
    }

    /**
     * 将图片按1280*720采样、旋转后压缩保存
     *
     * @return bool
     */
    public static boolean compressBitmapToFile(String origin, int orientation, String newFile) {
        boolean res = true;
        try {
            File fileOrigin = new File(origin);
            Bitmap newBmp = decodeSampledBitmap(fileOrigin, 1280, 720);
            Bitmap temp = rotateBitmap(newBmp, orientation);
            // rotating by 0 degrees may return the same bitmap
            if (temp != newBmp) {
                newBmp.recycle();
            }
            newBmp = temp;
            temp = null;
            newBmp.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(
                    newFile));
            LogUtil.logDebug("图片压缩后大小W: " + newBmp.getWidth() + "; H: " + newBmp.getHeight());
            newBmp.recycle();
        } catch (Throwable th) {
            th.printStackTrace();
            res = false;
        }
        return res;
    }

    /**
     * Returns a new filtered bitmap rotated by degrees; a null input comes back as null.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int degrees) {
        Bitmap res = origin;
        if (origin != null) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            res = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), m, true);
        }
        return res;
    }

    /**
     * Two-pass decode: bounds first, then pixels at the power-of-two sample size from
     * calculateInSampleSize.
     */
    public static Bitmap decodeSampledBitmap(File file,
                                             int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.toString(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.toString(), options);
    }

    /**
     * Doubles the sample size while both halved sides, divided by it, still exceed the request, so
     * each side of the result stays roughly above the requested size. Example: 4000x3000 against
     * 1280x720 gives halves 2000x1500; 2 passes, then 4 fails on width, so 2 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize > reqHeight)
                    && (halfWidth / inSampleSize > reqWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Writes as JPEG at quality 100 through the two overloads below.
     */
    public static boolean saveBitmap(Bitmap bitmap, String dstFile) {
        return saveBitmap(bitmap, dstFile, 100);
    }

    public static boolean saveBitmap(Bitmap bitmap, String dstFile, int quality) {
        return saveBitmapWithFormat(bitmap, dstFile, quality, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Returns false for a null bitmap or an I/O failure, and true once the stream has been flushed
     * and closed.
     */
    public static boolean saveBitmapWithFormat(Bitmap bitmap, String dstFile, int quality, Bitmap.CompressFormat format) {
        if (bitmap != null) {
            BufferedOutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(
                        new FileOutputStream(dstFile));
                bitmap.compress(format, quality,
                        outputStream);
                outputStream.flush();
                outputStream.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 加载资源文件图片并缩放
     */
    public static Bitmap createScaledBitmapFromResource(int newWidth, int newHeight, int idResImage) {
        Resources res = AppUtils.getApplication().getResources();
        // Decodes the whole resource first, then scales it to exactly newWidth by newHeight
        // whatever its aspect ratio.
        Bitmap src = BitmapFactory.decodeResource(res, idResImage);
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }
}
