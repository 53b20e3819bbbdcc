/*
 * Shared base for file requests that keep data in a named directory on external storage.
 * getDataDir resolves that directory once per request, and getDataFile then maps a key to a file
 * inside it by hashing the key into a name. streamToBytes reads a known number of bytes into a
 * buffer taken from a static pool that all subclasses share.
 */
package com.yy.mobile.file.data;

import android.os.Build;
import android.os.Environment;

import com.yy.mobile.file.BaseFileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.NoExternalStorageException;
import com.yy.mobile.http.ByteArrayPool;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseFileDataRequest<T> extends BaseFileRequest<T> {
    public static final int DEFAULT_POOL_SIZE = 4096;

    /**
     * One pool serves every request instance; streamToBytes takes its buffers from it through
     * getBuf.
     */
    protected static final ByteArrayPool sBytePool = new ByteArrayPool(DEFAULT_POOL_SIZE);

    protected FileDataParam mDataConfig;

    /** 保存路径 */
    protected File mDataDir;

    /** mDataDir 创建 同步 */
    protected final Object mSync = new Object();

    /**
     * Throws only when storage is not mounted and is also removable, so a non-removable volume is
     * used even when it is unmounted. The directory uniqueName is created under the external
     * storage root along with any parents, and a failed mkdirs also throws
     * NoExternalStorageException.
     */
    public static File createOrGetDataDir(String uniqueName) throws NoExternalStorageException {
        if (!"mounted".equals(Environment.getExternalStorageState()) && isExternalStorageRemovable()) {
            throw new NoExternalStorageException();
        }
        String cachePath = getExternalCacheDir().getPath();

        File realDir = new File(cachePath + File.separator + uniqueName);
        if (!realDir.exists()) {
            // 如果不存在创建目录失败， 即不存在 SD卡
            if(!realDir.mkdirs()){
                MLog.error("FileRequest", "Can't create data dir : %s", realDir.getAbsolutePath());
                throw new NoExternalStorageException();
            }
        }

        return realDir;
    }

    /**
     * Returns the external storage root itself; createOrGetDataDir appends the directory name to
     * it.
     */
    protected static File getExternalCacheDir() {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Before API 9 external storage is assumed to be removable.
     *
     * @return True if external storage is removable (like an SD card), false
     * otherwise.
     */
    protected static boolean isExternalStorageRemovable() {
        if (Build.VERSION.SDK_INT >= 9) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    /**
     * Reads exactly length bytes of the stream into a pooled buffer.
     */
    protected static byte[] streamToBytes(InputStream in, int length) throws IOException {
        byte[] bytes = sBytePool.getBuf(length);
        int count;
        int read;
        for (count = 0; count < length; count += read) {
            read = in.read(bytes, count, length - count);
            // End of stream before length bytes leaves count short, and the check below turns that
            // into an IOException; for example, asking for 12 bytes from a 10-byte file reports
            // read 10.
            if (read == -1) {
                break;
            }
        }
        if (count != length) {
            throw new IOException("Expected " + length + " bytes, read " + count + " bytes");
        }
        return bytes;
    }


    /**
     * 获取保存文件的目录
     *
     * @throws FileRequestException
     */
    public File getDataDir() throws FileRequestException {
        // Guards lazy creation so that concurrent callers on one request build the directory at
        // most once; later calls return the cached File.
        synchronized (mSync) {
            if (mDataDir == null) {
                mDataDir = createOrGetDataDir(mDataConfig.getDataDir());
            }
            return mDataDir;
        }
    }

    /**
     * 获取 key 对应的保存文件
     *
     * @throws FileRequestException
     */
    public File getDataFile(final String key) throws FileRequestException {
        if(!MLog.isLogLevelAboveVerbose()){
            MLog.verbose("FileRequest", "Data file key=" + key);
        }
        return makeFilename(getDataDir(), key);
    }

    /**
     * 将key 对应的文件名
     */
    protected String getFilenameForKey(final String key) {
        // Hashes each half of the key separately and joins the decimal values. For key "abcd",
        // "ab".hashCode() is 3105 and "cd" is 3169, giving "31053169". An odd length puts the
        // extra character in the second half, and a negative hash adds a minus sign to the name.
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
        return localFilename;
    }

    /**
     * 获取保存 key 对应的文件
     */
    protected File makeFilename(File cacheDir, String key) {
        return new File(cacheDir, getFilenameForKey(key));
    }
}
