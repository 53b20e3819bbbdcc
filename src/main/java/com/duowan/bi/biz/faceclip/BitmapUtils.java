/*
 * Writes bitmaps to files as PNG or JPEG depending on the path suffix, and decodes drawable
 * resources.
 */
package com.duowan.bi.biz.faceclip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DrawableRes;

import java.io.BufferedOutputStream;

public class BitmapUtils {
    public static void compressJpeg(Bitmap bitmap, int quality, BufferedOutputStream os) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
    }

    public static void compressWithFormat(Bitmap bitmap, int quality, Bitmap.CompressFormat format, BufferedOutputStream os) {
        bitmap.compress(format, quality, os);
    }

    /**
     * Returns silently when bitmap or path is null or when the output file cannot be created. Only
     * a lowercase ".png" suffix selects PNG; any other path, ".PNG" included, is written as JPEG
     * at quality 90. The platform's PNG encoder ignores the quality value.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws Exception {
        if (bitmap == null) {
            return;
        }
        if (path == null) {
            return;
        }
        BufferedOutputStream os = FileUtils.createOutputStream(path);
        if (os == null) {
            return;
        }
        if (path.endsWith(".png")) {
            compressWithFormat(bitmap, 90, Bitmap.CompressFormat.PNG, os);
        } else {
            compressJpeg(bitmap, 90, os);
        }
        os.close();
    }

    public static Bitmap decodeResource(Context context, @DrawableRes int resId) {
        final Resources r = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(r, resId);
        return bitmap;
    }
}
