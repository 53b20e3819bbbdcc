/*
 * Writes a Bitmap to a file path in a chosen format and quality, creating any missing parent
 * directories first. The nested callback interface declares no methods.
 */
package com.dralavo.commonutil.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
    // 将Bitmap写入文件
    public static boolean saveBitmap(Bitmap bitmap, String filePath, int quality,
                                     Bitmap.CompressFormat format) {
        // A recycled bitmap can no longer be compressed, so it returns false early, the same as
        // null input.
        if (filePath == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // The mkdirs result is ignored; a failure shows up when the stream opens and is caught
        // below.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // Returns the value compress itself returns.
        try (FileOutputStream os = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, os);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while opening, compressing or closing ends here with false, after the stack
        // trace is printed.
        return false;
    }

    public interface BitmapSaveCallback {
    }
}
