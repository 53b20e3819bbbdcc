/*
 * Loads on a new thread in three passes: a bounds-only decode, a decode at a power-of-two sample
 * size, and an EXIF read turned into degrees and a mirror factor. Any exception in the first two
 * passes or the transform reaches onFailure; both outcomes are posted through a main-looper
 * Handler.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

/**
 * Loads a picture from a uri off the main thread, sampled down so that it is no larger than
 * needed for the required size and turned upright by its EXIF orientation; the callback runs on
 * the main thread.
 */
public class BitmapLoadUtils {

    public static void loadBitmap(final Context context, final Uri uri, final Uri outputUri,
                                  final int requiredWidth, final int requiredHeight, final BitmapCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Bounds-only decode: no pixels are allocated and the returned bitmap is null,
                    // but outWidth and outHeight are filled in.
                    opts.inJustDecodeBounds = true;
                    decode(context, uri, opts);
                    int sample = 1;
                    // Doubles the sample while the image halved once more still covers both
                    // required sides: 4000x3000 asked for 1000x750 goes 1, 2, 4 and stops since
                    // 4000/8 = 500 is below 1000, so it decodes at 1000x750.
                    while (opts.outWidth / (sample * 2) >= requiredWidth && opts.outHeight / (sample * 2) >= requiredHeight) {
                        sample *= 2;
                    }
                    // A fresh Options object, since the one above still has inJustDecodeBounds set
                    // and would again return no pixels.
                    opts = new BitmapFactory.Options();
                    opts.inSampleSize = sample;
                    Bitmap bitmap = decode(context, uri, opts);
                    if (bitmap == null) {
                        throw new IllegalArgumentException("Cannot decode " + uri);
                    }
                    final ExifInfo exifInfo = readExif(context, uri);
                    if (exifInfo.getExifDegrees() != 0 || exifInfo.getExifTranslation() != 1) {
                        Matrix m = new Matrix();
                        m.postRotate(exifInfo.getExifDegrees());
                        if (exifInfo.getExifTranslation() != 1) {
                            m.postScale(exifInfo.getExifTranslation(), 1);
                        }
                        // Rotation is applied first and the -1 x-scale after it, so a mirrored
                        // orientation is flipped on top of the turn; the filtered copy replaces
                        // the decoded bitmap.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    }
                    final Bitmap result = bitmap;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null output uri is passed on as null, not as a string.
                            callback.onSuccess(result, exifInfo, uri.toString(), outputUri == null ? null : outputUri.toString());
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) throws Exception {
        // Each pass opens a new stream, because BitmapFactory consumes the stream it decodes.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IllegalArgumentException("Cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    private static ExifInfo readExif(Context context, Uri uri) {
        // Any read error or null stream leaves this default, so the picture is used as decoded
        // with no turn or mirror.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                try {
                    orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int degrees = 0;
        int translation = 1;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                degrees = 270;
                break;
            default:
                break;
        }
        // Mirrored orientations get a translation of -1: FLIP_VERTICAL becomes a 180-degree turn
        // plus a horizontal mirror, which flips the picture top to bottom.
        if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
            translation = -1;
        }
        return new ExifInfo(orientation, degrees, translation);
    }
}
