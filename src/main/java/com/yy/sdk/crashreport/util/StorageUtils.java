/*
 * Picks a cache directory for the app and prefers external storage. If storage is mounted and
 * write permission is granted, it uses a folder named after the package at the storage root. If
 * storage is mounted without permission, it uses the app's external cache directory. Otherwise it
 * uses the internal cache. One eagerly created instance serves every caller.
 */
package com.yy.sdk.crashreport.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static StorageUtils mInstance = new StorageUtils();

    private StorageUtils() {
    }

    private File getExternalCacheDir(Context context) {
        // If the platform returns null or a directory that does not exist, the method builds
        // Android/data/<package>/cache by hand. It returns null if that directory cannot be
        // created.
        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().exists()) {
            return context.getExternalCacheDir();
        }
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");

        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            return null;
        }

        return appCacheDir;
    }

    private boolean hasExternalStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    public static StorageUtils instance() {
        return mInstance;
    }

    public File getCacheDir(Context context) {
        // A null context yields null instead of a directory.
        if (context == null) {
            return null;
        }

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                hasExternalStoragePermission(context)) {
            return new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return getExternalCacheDir(context);
        } else {
            return context.getCacheDir();
        }
    }
}
