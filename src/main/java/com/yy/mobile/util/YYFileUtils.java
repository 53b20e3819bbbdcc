package com.yy.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mobile.config.BasicConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * File helpers for pictures: temp files, copies, bitmap saving and json reading.
 */
public class YYFileUtils {

    private static final String TEMP_DIR = "temp";
    private static final String IMAGE_DIR = "image";

    private static File tempDir(Context context) {
        File base = context != null ? context.getCacheDir() : BasicConfig.getInstance().getAppContext().getCacheDir();
        File dir = new File(base, TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A file of that name in the app's temp folder (the file itself is not made). */
    public static File getTempFile(Context context, String fileName) {
        return new File(tempDir(context), getFileName(fileName));
    }

    public static boolean isTempFile(Context context, String path) {
        return path != null && path.startsWith(tempDir(context).getAbsolutePath());
    }

    /** Where a picture of this path is kept in the app's own image folder. */
    public static String getYYImageFileLocalPath(String path) {
        File dir = new File(BasicConfig.getInstance().getRootDir(), IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, getFileName(path)).getAbsolutePath();
    }

    public static boolean isFileExisted(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean removeFile(String path) {
        return path != null && new File(path).delete();
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /** The extension with its dot (".jpg"), or "" when there is none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf('.');
        return index >= 0 ? name.substring(index) : "";
    }

    public static String getDirOfFilePath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index >= 0 ? path.substring(0, index) : "";
    }

    public static boolean copyFile(String src, String dest) {
        if (src == null || dest == null || !new File(src).exists()) {
            return false;
        }
        File destFile = new File(dest);
        File parent = destFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(destFile);
            FileUtil.copy(in, out);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            FileUtil.safeClose(in);
            FileUtil.safeClose(out);
        }
    }

    public static boolean copyFile(File src, File dest) {
        return src != null && dest != null && copyFile(src.getPath(), dest.getPath());
    }

    public static String readJsonData(String path) {
        if (!isFileExisted(path)) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            FileUtil.safeClose(reader);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            FileUtil.safeClose(out);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    public static boolean saveBitmapToJPG(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 90);
    }
}
