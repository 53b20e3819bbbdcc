/*
 * Each compression runs on its own new thread: start calls onStart, passes GIFs straight through,
 * and otherwise calls compressOnce up to retryCount times (at least once), reporting the first
 * success or the last error. compressOnce reads the picture's size, picks a power-of-two sample
 * size against the side limits, decodes at that size and writes the bitmap to the options' output
 * file. All callbacks run on that worker thread, not on the caller's.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses one picture into a JPEG in a destination folder on a worker thread before it is
 * uploaded. A GIF is passed on unchanged, so that it keeps its animation. The callback gets
 * onStart, then onSuccess(source, compressed) or, after the retries, onError.
 */
public class FileCompressor {

    /** JPEG quality used while CompressOptions.quality is unset. */
    private static final int DEFAULT_QUALITY = 80;

    /** Longest side used while CompressOptions.maxWidth/maxHeight are unset. */
    private static final int DEFAULT_MAX_SIDE = 1920;

    private final File srcFile;
    private final CompressOptions options;

    private FileCompressor(File srcFile, CompressOptions options) {
        this.srcFile = srcFile;
        this.options = options;
    }

    public static FileCompressor compress(File srcFile, File destDir) {
        String name = srcFile.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        // The output name is the source's base name plus the hash of its absolute path, so
        // pictures with the same name in different folders get different files; photo.png, for
        // example, becomes photo_<hash>.jpg.
        File out = new File(destDir, base + "_" + Math.abs(srcFile.getAbsolutePath().hashCode()) + ".jpg");
        return new FileCompressor(srcFile, new CompressOptions(out));
    }

    public void start(final CompressCallback<File, File> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                if (srcFile.getName().toLowerCase().endsWith(".gif")) {
                    callback.onSuccess(srcFile, srcFile);
                    return;
                }
                Throwable error = null;
                // Math.max makes at least one attempt even when retryCount is zero or negative;
                // error keeps only the last failure.
                for (int i = 0; i < Math.max(1, options.retryCount); i++) {
                    try {
                        callback.onSuccess(srcFile, compressOnce());
                        return;
                    } catch (Throwable t) {
                        error = t;
                    }
                }
                callback.onError(error);
            }
        }, "FileCompressor").start();
    }

    private File compressOnce() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size, so no pixels are allocated; a non-positive size
        // means the file is not a picture that can be decoded.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcFile.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + srcFile);
        }
        int maxWidth = options.maxWidth > 0 ? options.maxWidth : DEFAULT_MAX_SIDE;
        int maxHeight = options.maxHeight > 0 ? options.maxHeight : DEFAULT_MAX_SIDE;
        int sample = 1;
        // Doubles sample while one more halving would still leave a side at or above its limit.
        // With 4000x3000 and 1920 limits, 4000/2 = 2000 ≥ 1920 gives 2; then 1000 and 750 stop the
        // loop, so the picture decodes at about 2000x1500.
        while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), decode);
        if (bitmap == null) {
            throw new IOException("can't decode " + srcFile);
        }
        File out = options.outputFile;
        File dir = out.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream stream = new FileOutputStream(out);
        try {
            int quality = options.quality > 0 ? options.quality : DEFAULT_QUALITY;
            if (!bitmap.compress(options.format, quality, stream)) {
                throw new IOException("can't write " + out);
            }
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
