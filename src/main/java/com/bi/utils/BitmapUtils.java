/*
 * Works on picture files through BitmapFactory. All the compress methods go through compress,
 * which reads the bounds first and decodes at a power-of-two sample size near the target width. It
 * then reaches the exact width with a matrix scale, adds an optional EXIF rotation, writes the
 * file and recycles every bitmap it made. stackBlur copies the bitmap and blurs the copy by
 * alternating horizontal and vertical box passes over an int pixel array.
 */
package com.bi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files: their format, scaled copies as JPEG or PNG, and a blur.
 */
public final class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /** JPEG, PNG or WEBP by the file's content; null when it is no picture these formats cover. */
    public static Bitmap.CompressFormat getImageFormat(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read and no pixels are allocated, so
        // outMimeType costs little to get.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mime = options.outMimeType;
        if (mime == null) {
            return null;
        }
        switch (mime) {
            case "image/jpeg":
                return Bitmap.CompressFormat.JPEG;
            case "image/png":
                return Bitmap.CompressFormat.PNG;
            case "image/webp":
                return Bitmap.CompressFormat.WEBP;
            default:
                return null;
        }
    }

    /** A JPEG copy no wider than width pixels; true when it was written. */
    public static boolean compressImage(String srcPath, String dstPath, int width) {
        return compress(srcPath, dstPath, width, false, Bitmap.CompressFormat.JPEG);
    }

    /** As compressImage; with rotateByExif the picture is turned upright by its EXIF orientation. */
    public static boolean compressImage(String srcPath, String dstPath, int width, boolean rotateByExif) {
        return compress(srcPath, dstPath, width, rotateByExif, Bitmap.CompressFormat.JPEG);
    }

    /** A PNG copy no wider than width pixels; true when it was written. */
    public static boolean compressImageToPng(String srcPath, String dstPath, int width) {
        return compress(srcPath, dstPath, width, false, Bitmap.CompressFormat.PNG);
    }

    public static boolean compressImageToPng(String srcPath, String dstPath, int width, boolean rotateByExif) {
        return compress(srcPath, dstPath, width, rotateByExif, Bitmap.CompressFormat.PNG);
    }

    private static boolean compress(String srcPath, String dstPath, int width, boolean rotateByExif,
                                    Bitmap.CompressFormat format) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The size is read first so the sample size can be chosen before any pixels are decoded; a
        // file that cannot be decoded returns false here.
        BitmapFactory.decodeFile(srcPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles while the halved width still reaches the target. For a source
        // 4000 wide and width 500, the steps are 2, 4 and 8 (4000/8 = 500), giving 500 and no
        // scaling. For width 600 it stops at 4, giving 1000, and the matrix below scales by 0.6. A
        // width of 0 or less keeps the full size.
        while (width > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        if (width > 0 && bitmap.getWidth() > width) {
            float scale = width / (float) bitmap.getWidth();
            matrix.postScale(scale, scale);
        }
        if (rotateByExif) {
            // The rotation is added after the scale, so the width limit applies to the picture as
            // stored, before it is turned upright.
            matrix.postRotate(exifDegrees(srcPath));
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same bitmap, which must not be recycled while it is
            // still being used.
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            // Missing parent folders are created so that opening the output file does not fail for
            // that reason.
            dst.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(dst)) {
            // Both formats are written at quality 90; PNG is lossless, so the quality value does
            // not change it.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            MLog.error(TAG, "compress " + srcPath, e);
            return false;
        } finally {
            // The bitmap is recycled on success and on failure alike, after compress has finished
            // with it.
            bitmap.recycle();
        }
    }

    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** A blurred copy of bitmap (box blur of the given radius, run three times). */
    public static Bitmap stackBlur(Bitmap bitmap, int radius) {
        // The source is never changed; the blur works on a mutable ARGB_8888 copy.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels,
            // so after three passes the result is in pixels.
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int outer = horizontal ? h : w;
        int inner = horizontal ? w : h;
        for (int o = 0; o < outer; o++) {
            for (int i = 0; i < inner; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only real pixels, so edge
                // averages are not darkened. With r = 2 at i = 0, the window covers 0 to 2 and n
                // is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(inner - 1, i + r); k++) {
                    int p = horizontal ? src[o * w + k] : src[k * w + o];
                    // The unsigned shift keeps alpha in 0 to 255 even though the top bit of the
                    // int is set.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel is an integer average, so it stays within 0 to 255 and needs no
                // clamping.
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                dst[horizontal ? o * w + i : i * w + o] = v;
            }
        }
    }
}
