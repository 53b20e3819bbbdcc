/*
 * Static file helpers for an Android app: choosing cache and root folders, copying streams, files
 * and bundled assets, unzipping archives, reading and writing text and bytes, deleting paths,
 * saving bitmaps and checking free space. Stream copying goes through copyStream, which allocates
 * a 4 KB buffer and hands it to copyStreamWithBuffer; copyFile, copyStreamCapped and all three
 * asset copiers build on it. copyAssetToDir then calls unzip on the copied archive inside the
 * target folder. Many methods catch and log failures and return a default value, while copyStream,
 * copyStreamWithBuffer, copyStreamCapped, copyFile and writeBytes let IOException reach the
 * caller.
 */
package com.bi.basesdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import io.reactivex.schedulers.Schedulers;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import tv.athena.klog.api.KLog;

public class FileUtils {

    /**
     * Private, so the class is used only through its static methods.
     */
    private FileUtils() {

    }

    /**
     * 获取APP: cache路径
     * 注意清除的安全性，防止误删
     *
     * @param context
     * @return
     */
    public static String getCachePath(Context context) {
        File file = context.getExternalCacheDir();
        // Uses the external cache folder when external storage is mounted or is not removable, and
        // only if getExternalCacheDir returned non-null; otherwise it falls back to the internal
        // cache folder. For example, a null external cache dir always yields
        // context.getCacheDir().
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) && file != null) {
            return file.getPath();
        } else {
            return context.getCacheDir().getPath();
        }
    }

    /**
     * Copies the content of an input stream into an output stream, using a temporary
     * byte array buffer of 4 KB.
     *
     * @param in  The input stream to copy from.
     * @param out The output stream to copy to.
     * @return the number of bytes copied
     * @throws IOException if any error occurs during copy.
     */
    static long copyStream(InputStream in, OutputStream out) throws IOException {
        // A fresh 4096-byte buffer is allocated on each call, so concurrent copies share no
        // buffer.
        final int IO_BUFFER_SIZE = 4 * 1024;
        byte[] b = new byte[IO_BUFFER_SIZE];
        return copyStreamWithBuffer(in, out, b);
    }

    /**
     * 从资源目录复制压缩包到目标目录并解压
     *
     * @param context
     * @param zipAssetName
     * @param targetDirPath
     */
    public static void copyAssetToDir(final Context context, final String zipAssetName, final String targetDirPath) {
        // The folder must exist before the archive is written into it; createDirs also creates
        // missing parents.
        createDirs(targetDirPath);

        AssetManager assetManager = context.getAssets();
        String[] assets = null;
        try {
            // If listing the asset root throws, assets stays null and the block below is skipped,
            // so the method returns without copying.
            assets = assetManager.list("");
        } catch (IOException e) {
            MLog.error("FileUtil", "Failed to texture asset file list.", e);
        }

        if (assets != null) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                final String filePath = zipAssetName;
                inputStream = assetManager.open(filePath);
                // The archive keeps its asset name inside the target folder, e.g. asset a.zip
                // copied into /x lands at /x/a.zip, and it stays there after unzipping.
                File toFile = new File(targetDirPath, zipAssetName);
                outputStream = new FileOutputStream(toFile);
                copyStream(inputStream, outputStream);

                // Extracts the copied archive into the same folder it was copied to; the returned
                // file count is discarded.
                FileUtils.unzip(toFile.getPath(), targetDirPath);
            } catch (IOException e) {
                MLog.error("FileUtil", "Failed to copy asset file: " + zipAssetName, e);
            } finally {
                // Each stream is closed in its own try, so a failure while closing one does not
                // skip closing the other.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    /**
     * Returns false for null or blank paths without touching the file system; otherwise it is a
     * single File.delete, which returns false for a non-empty directory.
     */
    public static Boolean deleteFile(String path) {
        if (path == null || path.trim().isEmpty()) {
            return false;
        }

        File file = new File(path);
        return file.delete();
    }

    /**
     * Like deleteFile(path), but with recursive set a directory is deleted with everything in it.
     */
    public static Boolean deleteFile(String path, boolean recursive) {
        if (path == null || path.trim().isEmpty()) {
            return false;
        }
        // With recursive false this behaves the same as deleteFile(path).
        return deleteRecursively(new File(path), recursive);
    }

    /**
     * Depth-first: children are deleted before their parent because File.delete cannot remove a
     * non-empty directory. Results for children are ignored; only the result for the top file is
     * returned, so it is false when any child could not be removed.
     */
    private static boolean deleteRecursively(File file, boolean recursive) {
        if (recursive && file.isDirectory()) {
            // listFiles returns null on an I/O error, in which case only the direct delete below
            // is attempted.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Nested calls always pass true, so once recursion starts the whole subtree is
                    // removed.
                    deleteRecursively(child, true);
                }
            }
        }
        return file.delete();
    }

    /**
     * The app's storage root folder (BasicConfig's root dir), or its internal files folder when no
     * root dir is set.
     */
    public static String getRootPath(Context context) {
        File root = com.yy.mobile.config.BasicConfig.getInstance().getRootDir();
        return root != null ? root.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
    }

    /**
     * Reads the file line by line and joins the lines with no separator, because readLine strips
     * line endings, e.g. "a\nb" becomes "ab". On a missing file or a read error it prints the
     * stack trace and returns "", since result is assigned only after the loop completes.
     */
    public static String readFileText(String path) {
        String result = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));

            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }
        return result;
    }

    public static void createDirs(String dirPath) {
        // No-op when the path already exists, even if it is a regular file; mkdirs creates every
        // missing parent, and its result is ignored.
        File dirFile = new File(dirPath);
        if (dirFile.exists()) {
            return;
        }
        dirFile.mkdirs();
    }

    /**
     * 从资源目录下copy的文件
     *
     * @param context
     * @param zipAssetName
     * @param targetDirPath
     */
    public static void copyAssetToDirSafe(final Context context, final String zipAssetName, final String targetDirPath) {
        // Same copy as copyAssetToDir but without unzipping: the asset is written under its own
        // name into the target folder, and any existing file of that name is overwritten.
        createDirs(targetDirPath);
        AssetManager assetManager = context.getAssets();
        String[] assets = null;
        try {
            assets = assetManager.list("");
        } catch (IOException e) {
            MLog.error("FileUtil", "Failed to texture asset file list.", e);
        }

        if (assets != null) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                final String filePath = zipAssetName;
                inputStream = assetManager.open(filePath);
                File toFile = new File(targetDirPath, zipAssetName);
                outputStream = new FileOutputStream(toFile);
                copyStream(inputStream, outputStream);
            } catch (IOException e) {
                MLog.error("FileUtil", "Failed to copy asset file: " + zipAssetName, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    /**
     * Copies the content of an input stream into an output stream and reports the number of bytes copied
     * only if it can be represented by an integer.
     *
     * @param in  the source input stream to read from
     * @param out the output stream to copy to
     * @return the number of bytes copied, or -1 if it is larger than {@link Integer#MAX_VALUE}.
     * @throws IOException if any error occurs during copy.
     */
    public static int copyStreamCapped(InputStream in, OutputStream out) throws IOException {
        // The whole stream is copied before the check, so -1 still means every byte was written;
        // for example, a 3 GB copy returns -1.
        final long numBytes = copyStream(in, out);
        if (numBytes > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) numBytes;
    }

    /**
     * Copies the content of an input stream into an output stream, using the given
     * byte array as buffer.
     *
     * @param in  The input stream to copy from.
     * @param out The output stream to copy to.
     * @param b   The buffer used for copying.
     * @return the number of bytes copied
     * @throws IOException if any error occurs during copy.
     */
    static long copyStreamWithBuffer(InputStream in, OutputStream out, byte[] b) throws IOException {
        // The loop stops only at end of stream (-1); a read of 0 bytes writes nothing and
        // continues. The count is a long, so streams past 2 GB are counted without overflow.
        // Neither stream is closed here; callers own both.
        long size = 0;
        int read;
        while (-1 != (read = in.read(b))) {
            out.write(b, 0, read);
            size += read;
        }
        return size;
    }

    /**
     * 复制文件
     *
     * @param sourceFile 源文件绝对路径
     * @param targetFile 目标路径绝对路径
     * @throws IOException
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        // Both streams are closed in finally even when opening the output or copying throws, while
        // the IOException still propagates. An existing target file is overwritten.
        FileInputStream inBuff = null;
        FileOutputStream outBuff = null;
        try {
            // 字节流操作,可操作所有类型文件
            inBuff = new FileInputStream(sourceFile);
            // 新建文件输出流
            outBuff = new FileOutputStream(targetFile);
            // 缓存数组
            copyStream(inBuff, outBuff);
        } finally {
            // 关闭流
            closeQuietly(inBuff);
            closeQuietly(outBuff);
        }
    }

    /**
     * 创建文件夹。路径已存在时不做处理
     *
     * @param path
     */
    public static void createDir(String path) {
        //路径已存在
        if (fileExists(path)) {
            return;
        }

        File file = new File(path);
        // Unlike createDirs, mkdir creates only the last path element, so it fails silently when
        // the parent folder is missing.
        file.mkdir();
    }

    /**
     * @param file
     * @param bytes
     * @param append
     * @param atomic
     * @return write successfully
     * @throws IOException
     */
    public static boolean writeBytes(File file, byte[] bytes, boolean append, boolean atomic) throws IOException {
        // A null file or null bytes is reported as false rather than thrown.
        if (bytes == null || file == null) {
            return false;
        }

        // 创建文件或者文件所在文件夹如果不存在
        if (!file.exists()) {
            try {
                // Parent folders are created first so createNewFile does not fail on a missing
                // directory; any failure here is only logged, and opening the stream below then
                // decides the outcome.
                File tempFile = file.getParentFile();
                if (tempFile != null && !tempFile.exists()) {
                    tempFile.mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                Log.e("FileUtil", "Empty Catch on createNewFile", e);
            }
        }

        FileOutputStream fileOutputStream = null;
        try {
            // append true writes after the existing content; false truncates the file first.
            fileOutputStream = new FileOutputStream(file, append);
            fileOutputStream.write(bytes, 0, bytes.length);
            fileOutputStream.flush();
            // With atomic set, fd.sync forces the written bytes down to the storage device before
            // the method returns, not just into system buffers.
            if (atomic) {
                FileDescriptor fd = fileOutputStream.getFD();
                if (fd != null) {
                    fd.sync();
                }
            }
        } finally {
            closeQuietly(fileOutputStream);
        }

        // Reached only if no write, flush or sync threw; those IOExceptions propagate after the
        // stream is closed.
        return true;
    }

    /**
     * Overwrites the file using the platform default charset and returns true only when both write
     * and flush succeeded; a missing file or a write error is printed and gives false.
     */
    public static boolean writeText(String content, String filePath) {
        boolean result = false;
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(filePath));
            writer.write(content);
            writer.flush();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
        }

        return result;
    }

    /**
     * Extracts every file entry of the archive into the destination folder and returns how many
     * files were written, or 0 on any error; directory entries and skipped entries are not
     * counted.
     */
    public static int unzip(String zipfile, String unZipDestPath) {
        MLog.debug("FileUtil", "unZip destPath=" + unZipDestPath);
        // The trailing slash is needed because entry names are appended by string concatenation,
        // e.g. destination /x and entry a.txt give /x/a.txt rather than /xa.txt.
        if (!unZipDestPath.endsWith("/")) {
            unZipDestPath = unZipDestPath + "/";
        }
        createDirs(unZipDestPath);

        ZipInputStream zipInputStream = null;
        int counter = 0;
        byte[] buffer = new byte[4096];
        try {
            FileInputStream fi = new FileInputStream(zipfile);
            zipInputStream = new ZipInputStream(new BufferedInputStream(fi));
            // The canonical destination plus a separator is the prefix every extracted path must
            // start with; the separator keeps a sibling folder such as /x2 from matching /x.
            String destDirCanonical = new File(unZipDestPath).getCanonicalPath() + File.separator;
            ZipEntry zipEnt = null;

            while ((zipEnt = zipInputStream.getNextEntry()) != null) {
                File destFile = new File(unZipDestPath + zipEnt.getName());
                // 跳过会解压到目标目录之外的条目
                if (!destFile.getCanonicalPath().startsWith(destDirCanonical)) {
                    zipInputStream.closeEntry();
                    continue;
                }
                if (zipEnt.isDirectory()) {
                    destFile.mkdirs();
                } else {
                    // Parents are created for file entries because an archive need not list a
                    // directory entry before the files inside it.
                    File dir = destFile.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(destFile);

                    int n = 0;
                    // ZipInputStream signals the end of each entry, not only the end of the
                    // archive, so this loop copies exactly one entry.
                    while ((n = zipInputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, n);
                    }
                    fos.flush();
                    fos.close();

                    // Only regular files are counted.
                    counter++;
                }
                zipInputStream.closeEntry();
            }
            zipInputStream.close();
        } catch (IOException ioe) {
            MLog.error("FileUtil", ": unzip ioe =" + ioe);
            // Files already extracted before the failure stay on disk, yet 0 is returned.
            return 0;
        } catch (Exception e) {
            MLog.error("FileUtil", ": unzip exception =" + e);
            return 0;
        }
        return counter;
    }

    /**
     * Accepts null and logs instead of throwing, so it can sit in finally blocks without replacing
     * an exception that is already propagating.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ioe) {
            Log.e("FileUtil", "Empty Catch on safeClose", ioe);
        }
    }

    /**
     * Copies one asset to an exact file path rather than into a folder; targetFilePath needs a
     * parent component, since a bare file name makes getParentFile return null and throws here.
     */
    public static void copyAssetToFile(final Context context, final String zipAssetName, final String targetFilePath) {
        //先创建父目录
        createDirs(new File(targetFilePath).getParentFile().getAbsolutePath());

        AssetManager assetManager = context.getAssets();
        String[] assets = null;
        try {
            assets = assetManager.list("");
        } catch (IOException e) {
            MLog.error("FileUtil", "Failed to texture asset file list.", e);
        }

        if (assets != null) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                final String filePath = zipAssetName;
                inputStream = assetManager.open(filePath);
                File toFile = new File(targetFilePath);
                outputStream = new FileOutputStream(toFile);
                copyStream(inputStream, outputStream);
            } catch (IOException e) {
                MLog.error("FileUtil", "Failed to copy asset file: " + zipAssetName, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    /**
     * 按路径复制文件
     *
     * @param oldPath 原始文件的绝对路径
     * @param newPath 复制文件的目标绝对路径
     */
    public static void copyFileByPath(String oldPath, String newPath) {
        // Null or blank paths and a missing source file only log and return.
        if (oldPath == null || oldPath.trim().isEmpty() || newPath == null || newPath.trim().isEmpty()) {
            MLog.debug("FileUtil", "oldPath or newPath invalid: " + oldPath + " " + newPath);
            return;
        }

        File file = new File(oldPath);
        if (!file.exists()) {
            MLog.debug("FileUtil", "oldPath is not exists");
            return;
        }
        File newFile = new File(newPath);
        // createDir makes only the immediate parent; if deeper folders are missing the copy fails
        // with an IOException that is printed, and "copyFile finished" is still logged.
        createDir(newFile.getParentFile().getAbsolutePath());

        try {
            copyFile(file, newFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MLog.debug("FileUtil", "copyFile finished");
    }

    /**
     * 得到某个文件的大小<br/>
     *
     * @return 文件大小
     */
    @SuppressWarnings("resource")
    public static long getFileSize(File f) throws Exception {
        // Returns the stream's available() count for an existing file, and 0 for null, a missing
        // file or any error; errors are logged and not rethrown.
        long size = 0;

        try {
            if (f != null && f.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(f);
                size = fis.available();
                fis.close();
            }
        } catch (Exception e) {
            KLog.error("FileUtil", "getFileSize", e);
        }
        return size;
    }

    public static void deleteDirAsync(String dirPath, boolean ifExist) {
        // Runs StorageUtils.deleteDirectory on an RxJava io scheduler thread and returns at once;
        // errors only reach the log, and the caller gets no completion signal. ifExist is passed
        // through unchanged.
        io.reactivex.Single.just(dirPath).subscribeOn(Schedulers.io()).subscribe(path -> StorageUtils.deleteDirectory(new File(path), ifExist), e -> MLog.error("FileUtil", "deleteDirWithFile error:" + e));
    }

    /**
     * 压缩图片并保存
     *
     * @param bitmap             bitmap
     * @param path               路径
     * @param format             格式
     * @param compressPercentage 压缩比
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int compressPercentage) {
        // Creates the parent folders, then writes the compressed bitmap through an Okio buffered
        // sink; compressPercentage is the quality passed to Bitmap.compress, which lossless
        // formats such as PNG ignore.
        File file = new File(path);
        createDirs(file.getParent());
        OutputStream outputStream = null;
        try {
            outputStream = okio.Okio.buffer(okio.Okio.sink(file)).outputStream();
            bitmap.compress(format, compressPercentage, outputStream);
            // flush pushes the Okio buffer into the file before closing, so a write failure
            // surfaces here as IOException and the method returns false.
            outputStream.flush();
        } catch (IOException e) {
            KLog.error("TextEffect", "Compress Bitmap Failed", e);
            return false;
        } finally {
            closeQuietly(outputStream);
        }

        return true;
    }

    /**
     * Returns a boxed Boolean; null or blank paths give false without a file-system check.
     */
    public static Boolean fileExists(String path) {
        if (path == null || path.trim().isEmpty()) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    /**
     * 获取SD卡的可用空间大小,单位MB
     *
     * @return
     */
    public static long getExternalFreeSpace() {
        // Free space on primary external storage in whole megabytes, truncated by integer
        // division, e.g. 1,000 free blocks of 4,096 bytes give 4,096,000 / 1,048,576 = 3 MB;
        // returns -1 when storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return (availableBlocks * blockSize) / 1024 / 1024;
        } else {
            return -1;
        }
    }
}
