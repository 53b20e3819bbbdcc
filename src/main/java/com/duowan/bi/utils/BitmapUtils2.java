/*
 * Two picture helpers that share no state. compressAndSave starts a new thread on every call, and
 * that thread runs saveGrey. The boolean result is then posted to a main-looper handler. saveGrey
 * reads only the bounds first and picks a power-of-two sample size. It then decodes, draws through
 * a zero-saturation color matrix into a new ARGB_8888 bitmap and saves it.
 */
package com.duowan.bi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * isGifFile tells a gif by its "GIF8" header. compressAndSave makes the black-and-white copy of a
 * picture that the face crop needs: it decodes the source at most 1024 px on its longer side, turns
 * it to grey and saves it as PNG, off the main thread; the callback comes back on the main thread.
 */
public class BitmapUtils2 {

    public interface CompressCallback {
        void onSuccess();

        void onFailure();
    }

    private static final int MAX_SIDE = 1024;

    public static boolean isGifFile(String path) {
        // A null path counts as not a GIF, and no stream is opened.
        if (path == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[4];
            // A file shorter than four bytes fails the read-count check. Only the first four bytes
            // are examined, so nothing else in the file is validated.
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            // Missing or unreadable files count as not a GIF.
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void compressAndSave(final String srcPath, final String dstPath, final CompressCallback callback) {
        // Created on the calling thread but bound to the main looper, so the result lands on the
        // main thread even if compressAndSave is called from a worker thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = saveGrey(srcPath, dstPath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the work still runs and the file is still
                        // written.
                        if (callback != null) {
                            if (ok) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                });
            }
        }, "bitmap-compress").start();
    }

    private static boolean saveGrey(String srcPath, String dstPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        // A bounds-only decode of a file that is not a readable image leaves the sizes at -1. The
        // method ends here before any pixels are allocated.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        // Doubles the sample until the longer side fits, using integer division. For 3000x2000:
        // 3000/1 and 3000/2=1500 are over 1024, and 3000/4=750 fits. That gives sample 4 and
        // roughly a 750x500 decode.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(srcPath, options);
        if (src == null) {
            return false;
        }
        // A new mutable bitmap of the decoded size receives the filtered drawing, since a decoded
        // bitmap is immutable by default.
        Bitmap grey = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(src, 0, 0, paint);
        // The source is recycled right after drawing, which frees its pixels before compression.
        src.recycle();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        boolean saved = BitmapUtils.saveBitmapWithFormat(grey, dstPath, 100, Bitmap.CompressFormat.PNG);
        grey.recycle();
        return saved;
    }
}
