/*
 * Provides file and stream helpers for creating directories, copying streams, files and assets,
 * classifying paths by suffix, deleting files and trees, closing streams and reading free external
 * space. copyFile and copyAssetDir copy through copyStreamBytes, which wraps the output in an Okio
 * buffered sink, while copyAssetToFile uses the plain 1024-byte loop in copyStream. Deletion goes
 * through deleteFile and the recursive deleteDirectory, which log errors instead of throwing them.
 * The suffix checks match raw endings case-sensitively, and isDirectExport combines them.
 */
package com.dralavo.commonutil.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.Okio;

public class StorageUtils {

    /**
     * 确保目录存在
     */
    public static void ensureDir(String dirPath) {
        File dir = new File(dirPath);
        // Nothing happens if the path already exists, even as a plain file. The mkdirs result is
        // ignored, so a failure shows up only when callers later write into the directory.
        if (!dir.exists()) {
            dir.mkdirs(); // create folder
        }
    }

    /**
     * Stream copy but NOT close.
     *
     * @param ins in stream
     * @param outs out stream
     * @throws IOException exception
     */
    public static long copyStreamBytes(InputStream ins, OutputStream outs) throws IOException {
        // Neither stream is closed here; the sink only wraps outs.
        BufferedSink sink = Okio.buffer(Okio.sink(outs));
        // writeAll reads the source until it is exhausted and returns the byte count, which
        // becomes this method's result.
        long append = sink.writeAll(Okio.source(ins));
        // Pushes the sink's buffered bytes into outs, so all the data has reached outs before the
        // caller closes it.
        sink.flush();
        return append;
    }

    public static boolean isJpeg(String path) {
        if (path == null) {
            return false;
        }
        // A plain suffix match, case-sensitive and without a dot: photo.JPG gives false, while a
        // name ending in notjpg gives true.
        return path.endsWith("jpg") || path.endsWith("jpeg");
    }

    public static boolean isGif(String path) {
        if (path == null) {
            return false;
        }
        return path.endsWith("gif");
    }

    public static boolean isImage(String path) {
        // Returns false for null, because each check does.
        return isJpeg(path) || isGif(path) || isPng(path);
    }

    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        // Same suffix rule as the image checks, so upper-case endings such as MP4 do not match.
        return path.endsWith("mp4") || path.endsWith("mov") || path.endsWith("3gp") || path.endsWith("webm");
    }

    public static boolean isAudioFile(String path) {
        if (path == null) {
            return false;
        }
        return path.endsWith("mp3") || path.endsWith("aac") || path.endsWith("m4a") || path.endsWith("wav");
    }

    public static boolean isPng(String path) {
        if (path == null) {
            return false;
        }
        return path.endsWith("png");
    }

    /**
     * Both streams close through try-with-resources, output first. Any failure, including a
     * missing source file, reaches the caller wrapped in an IOException.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                copyStreamBytes(in, out);
            }
        } catch (Exception ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Copies resource to given output file.
     *
     * @param context the context
     * @param fileName the asset name
     * @param dstFile the destination file
     */
    public static void copyAssetToFile(Context context, String fileName, String dstFile) {
        // This creates the parent directory of dstFile before that path is opened as a file.
        File parentDir = new File(dstFile).getParentFile();
        if (parentDir != null) {
            ensureDir(parentDir.getPath());
        }
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed listing of the asset root leaves files null, and the method returns before
        // opening anything.
        if (files == null) {
            return;
        }
        // Opens fileName as an asset and overwrites dstFile. Errors are printed rather than
        // thrown, and the method returns nothing, so callers get no signal of success.
        try (InputStream in = assetManager.open(fileName);
             OutputStream out = new FileOutputStream(dstFile)) {
            // Uses the plain buffer loop rather than copyStreamBytes; both streams close when the
            // block ends.
            copyStream(in, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A close failure is logged under FileUtil; calling closeSafely with silentLog true drops it
     * instead.
     */
    public static void closeQuietly(Closeable closeable) {
        closeSafely(closeable, false);
    }

    public static void closeSafely(Closeable closeable, boolean silentLog) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                if (!silentLog) {
                    Log.e("FileUtil", "Empty Catch on safeClose", e);
                }
            }
        }
    }

    /**
     * Copies one asset, fileName, into dstDirPath under the same name, creating the directory
     * first. Failures are logged, not thrown.
     */
    public static void copyAssetDir(Context context, String fileName, String dstDirPath) {
        ensureDir(dstDirPath);
        AssetManager assetManager = context.getAssets();

        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("FileUtil", "Failed to texture asset file list.", e);
        }

        if (files == null) {
            return;
        }

        try (InputStream in = assetManager.open(fileName);
             OutputStream out = new FileOutputStream(new File(dstDirPath, fileName))) {
            copyStreamBytes(in, out);
        } catch (Exception e) {
            Log.e("FileUtil", "Failed to copy asset file: " + fileName, e);
        }
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. Neither stream is flushed or
     * closed here.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static boolean deleteFileByPath(String path) {
        // A null or empty path returns false without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File baseFile = new File(path);
        return deleteFile(baseFile);
    }

    /**
     * With deleteRoot false, the contents are cleared but the directory itself is kept.
     */
    public static void deleteDirectoryByPath(String path, boolean deleteRoot) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File baseFile = new File(path);
        deleteDirectory(baseFile, deleteRoot);
    }

    public static void deleteDirectory(File path, boolean deleteRoot) {
        try {
            if (path != null && path.exists() && path.isDirectory()) {
                File[] files = path.listFiles();
                // listFiles returns null on an I/O error, and the method then leaves everything in
                // place.
                if (files == null) {
                    return;
                }
                int length = files.length;
                for (int i = 0; i < length; i++) {
                    // Each delete result is ignored, so a file that cannot be removed stays and
                    // the walk continues.
                    if (files[i].isFile()) {
                        files[i].delete();
                    } else if (files[i].isDirectory()) {
                        // Subdirectories are removed along with their contents whatever deleteRoot
                        // says for the top level.
                        deleteDirectory(files[i], true);
                    }
                }

                if (deleteRoot) {
                    // Runs after the children are gone, because File.delete fails on a non-empty
                    // directory.
                    path.delete();
                }
            }
        } catch (Exception e) {
            Log.e("FileUtil", "deleteDirWithFile error", e);
        }
    }

    /**
     * Returns true only for a plain file that was deleted. For a directory it returns false even
     * after deleteDirectory removes it, and a null argument ends in the catch, which also returns
     * false.
     */
    public static boolean deleteFile(File data) {
        boolean ret = false;
        try {
            if (!data.exists()) {
                return ret;
            }

            if (data.isFile()) {
                ret = data.delete();
                Log.i("FileUtil", "deleteFile: %s" + data.getAbsolutePath());
            } else {
                deleteDirectory(data, true);
            }
        } catch (Exception e) {
            Log.e("FileUtil", "deleteFile error", e);
        }

        return ret;
    }

    public static long getSdcardAvailableMb() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            // Multiplies before dividing to keep precision: 4096-byte blocks times 262144 free
            // blocks is 1073741824 bytes, which is 1024 MB.
            return blockSize * availCount / 1024 / 1024;
        }
        // -1 means external storage is not mounted, which keeps it distinct from a mounted card
        // with 0 MB free.
        return -1;
    }

    /**
     * True for an output type (a file name whose suffix gives the form) that is made straight from
     * the recorded clip, without an edited video in between: a GIF, an image or an audio file.
     */
    public static boolean isDirectExport(String type) {
        // isImage already includes GIF. Video suffixes such as mp4 or mov return false, as do
        // upper-case or unknown endings.
        return isImage(type) || isAudioFile(type);
    }
}
