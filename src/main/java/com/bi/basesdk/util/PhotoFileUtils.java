/*
 * Finds where photos are stored. getPhotoFile builds a File under the app's pictures folder and
 * falls back to internal storage. getPathFromUri returns a file Uri's path directly and asks the
 * content resolver for the media-store data column of a content Uri. Neither method creates a file
 * or folder.
 */
package com.bi.basesdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Where taken photos are kept, and the file path behind a picked image's Uri.
 */
public final class PhotoFileUtils {

    private static final String PHOTO_DIR = "photo";

    private PhotoFileUtils() {
    }

    /** The file named fileName in the app's photo folder (on external storage when there is one). */
    public static File getPhotoFile(Context context, String fileName) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable. The fallback folder
        // is only named here, not created.
        if (base == null) {
            base = new File(context.getFilesDir(), PHOTO_DIR);
        }
        return new File(base, fileName);
    }

    /** The file path of a file or media-store Uri; null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is read as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // A provider that refuses the query with a runtime error such as SecurityException
            // makes the method return null, and finally still closes any cursor.
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 when the provider has no such column, and that gives
                // null.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
