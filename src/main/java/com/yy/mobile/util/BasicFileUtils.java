/*
 * Works on plain path strings with java.io.File. It tests existence, splits a path at the last
 * platform separator, makes folders (optionally with a .nomedia file), deletes folder trees and
 * copies one file. Most methods report failure as false or null instead of throwing IOException.
 */
package com.yy.mobile.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain file helpers on paths: existence, names, making and removing folders, copying.
 */
public final class BasicFileUtils {

    private BasicFileUtils() {
    }

    public static boolean isFileExisted(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** The last path segment. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Splitting uses only File.separatorChar, so "/sdcard/a/b.txt" gives "b.txt" here and
        // "/sdcard/a" from getDirOfFilePath; a path with no separator is all name, with folder "".
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? path : path.substring(index + 1);
    }

    /** The folder part of a file path, without the trailing separator. */
    public static String getDirOfFilePath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? "" : path.substring(0, index);
    }

    /** Makes the folder and its parents; with noMedia also puts a .nomedia file in it. */
    public static boolean createDir(String dirPath, boolean noMedia) {
        File dir = new File(dirPath);
        // An existing folder already counts as success, so repeated calls are harmless; mkdirs is
        // tried only when the path is not a folder.
        boolean ok = dir.isDirectory() || dir.mkdirs();
        if (ok && noMedia) {
            try {
                new File(dir, ".nomedia").createNewFile();
            } catch (IOException ignored) {
                // the folder itself is there
            }
        }
        return ok;
    }

    /** Deletes the folder with everything in it. */
    public static boolean removeDir(String dirPath) {
        return dirPath != null && delete(new File(dirPath));
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file, which drops straight to file.delete(). Child results
        // are ignored, so a folder that still holds anything makes the final delete return false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Copies src to dest, making dest's folder; false when anything fails. */
    public static boolean copyFile(String src, String dest) {
        File out = new File(dest);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams are closed by try-with-resources; an existing dest is overwritten, and a
        // missing src ends in false.
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
