/*
 * Static file helpers for copying, reading and writing text, deleting, choosing the app cache
 * folder and preparing paths. copyFile, copyStream and checkFile report problems by throwing
 * IOException. writeString, readString and copyFileByPath instead catch exceptions and return
 * false or null. The delete helpers hand the work to StorageUtils, and the folder helpers ignore
 * whether mkdir, mkdirs or delete succeeded.
 */
package com.yy.bi.videoeditor.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dralavo.commonutil.util.StorageUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copy a file
     */
    public static void copyFile(File src, File dst) throws IOException {
        // dst must have a parent path here; a bare name makes getParentFile return null.
        if(!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;

        // Both streams are closed in finally even when the copy fails, and the exception is
        // printed and then rethrown so callers still see it.
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[2048];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Flushed before closeQuietly runs, so buffered bytes reach the file first.
            out.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            StorageUtils.closeQuietly(in);
            StorageUtils.closeQuietly(out);
        }
    }

    public static boolean writeString(String path, String text) {
        File file = new File(path);
        // FileWriter truncates an existing file and writes with the platform default charset.
        try(BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            // A null text throws here, is caught below, and gives false.
            writer.write(text, 0, text.length());
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * readLine drops line endings, so a file holding "a\nb" comes back as "ab". An empty file
     * gives "" and any failure gives null.
     */
    public static String readString(String path) {
        File file = new File(path);
        StringBuilder stringBuilder = new StringBuilder();
        try(BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String text;
            while (null != (text = reader.readLine())) {
                stringBuilder.append(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return stringBuilder.toString();
    }

    public static boolean deleteFile(File file) {
        return StorageUtils.deleteFile(file);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Neither stream is flushed or closed here; the caller keeps ownership of both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Transfer bytes from in to out
        byte[] buf = new byte[2048];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }

    /**
     * The result of the delete is discarded.
     */
    public static void deleteQuietly(File dir) {
        StorageUtils.deleteFile(dir);
    }

    /**
     * The external cache is used when storage is mounted or built in.
     */
    public static File getCacheDirectory(Context context) {
        String appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            // getExternalCacheDir can return null when external storage is unavailable, which
            // falls through to the internal cache.
            if (externalCacheDir != null) {
                appCacheDir = externalCacheDir.getPath();
            }
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir().getPath();
        }
        return new File(appCacheDir);
    }

    /**
     * Unlike copyFile, no parent folders are made; a missing parent makes FileOutputStream throw,
     * and the method returns false.
     */
    public static boolean copyFileByPath(String srcPath, String dstPath) {
        try {
            // A missing source returns false before any destination file is created.
            if (!fileExists(srcPath)) {
                return false;
            }
            InputStream in = new FileInputStream(new File(srcPath));
            byte[] buf = new byte[1024];
            OutputStream out = new FileOutputStream(new File(dstPath));
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void createDirectory(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File file = new File(dir);
        if (!file.exists()) {
            // mkdir makes only the last folder, so nothing is created when a parent is missing.
            file.mkdir();
        }
    }


    /** Throws an IOException telling why file can't be read: missing, a folder, or unreadable. */
    public static void checkFile(File file) throws IOException {
        // Checks run in this order, so a missing path reports "not found" before any folder or
        // permission check.
        if (!file.exists()) {
            throw new IOException("file not found: " + file);
        }
        if (!file.isFile()) {
            throw new IOException("not a file: " + file);
        }
        if (!file.canRead()) {
            throw new IOException("file not readable: " + file);
        }
    }

    /**
     * Makes the file's folder and removes a file already at path, so that a new one can be
     * written there.
     */
    public static void prepareFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // getParentFile is null for a bare file name, which skips folder creation.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Empties the folder at path (deleting it with everything in it) and makes it again, with its
     * missing parent folders when withParents.
     */
    public static void recreateDir(String path, boolean withParents) {
        File dir = new File(path);
        StorageUtils.deleteDirectory(dir, true);
        // mkdirs also builds missing parents, while mkdir fails quietly when the parent is absent.
        if (withParents) {
            dir.mkdirs();
        } else {
            dir.mkdir();
        }
    }
}
