/*
 * Stores each cache entry as one file under a root folder and keeps an in-memory index of key to
 * file size, which initialize() rebuilds from disk. get and put read and write the same binary
 * layout. put adds the written file's size to a running total and calls shrink when the total
 * passes the limit; shrink deletes files from the front of the index's iteration order. Public
 * methods are synchronized on the instance, so the index, the total and the files change together.
 * get only finds keys the index knows, so initialize should run before reading entries written
 * earlier.
 */
package com.yy.mobile.http;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A {@link Cache} of one file per key in a folder. When the folder grows past its size limit,
 * the least recently used entries are removed until it is at (1 - shrinkFactor) of the limit.
 */
public class DiskCache implements Cache {
    /**
     * Written at the start of every file and checked on read, so files of another layout or files
     * cut short are rejected.
     */
    private static final int CACHE_MAGIC = 0x20150306;

    /**
     * Access-ordered map: the put inside putSize moves a key to the end, so iteration starts with
     * the key least recently passed to putSize, and shrink removes that one first.
     */
    private final Map<String, Long> mEntrySizes = new LinkedHashMap<>(16, .75f, true);
    private long mTotalSize = 0;
    private final File mRootDirectory;
    private final long mMaxCacheSizeInBytes;
    private final float mShrinkFactor;

    public DiskCache(File rootDirectory, long maxCacheSizeInBytes, float shrinkFactor) {
        mRootDirectory = rootDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
        mShrinkFactor = shrinkFactor;
    }

    /** The app's cache folder of that name: on external storage when mounted, else internal. */
    public static File getCacheDir(Context context, String uniqueName) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, uniqueName);
        // Created here so callers can write into it at once; getExternalFilesDir below does not
        // create its folder.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The app's files folder of that name: on external storage when mounted, else internal. */
    public static File getExternalFilesDir(Context context, String uniqueName) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, uniqueName);
    }

    /** The app's storage root folder. */
    public static String getRootPath() {
        File root = com.yy.mobile.config.BasicConfig.getInstance().getRootDir();
        return root == null ? "" : root.getAbsolutePath();
    }

    /**
     * The name joins the String hashCodes of the key's two halves, e.g. "abcd" gives the hash of
     * "ab" followed by that of "cd"; different keys may share a name, which is why get checks the
     * key stored in the file.
     */
    private File fileForKey(String key) {
        int half = key.length() / 2;
        String name = String.valueOf(key.substring(0, half).hashCode())
                + String.valueOf(key.substring(half).hashCode());
        return new File(mRootDirectory, name);
    }

    @Override
    public synchronized void initialize() {
        if (!mRootDirectory.exists()) {
            mRootDirectory.mkdirs();
            return;
        }
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            DataInputStream in = null;
            try {
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                if (in.readInt() != CACHE_MAGIC) {
                    throw new IOException("bad magic");
                }
                String key = in.readUTF();
                // Only the magic and the key are read here, but the whole file length counts
                // toward the total; files that fail the check or cannot be read are deleted.
                putSize(key, file.length());
            } catch (IOException e) {
                file.delete();
            } finally {
                close(in);
            }
        }
    }

    @Override
    public synchronized Entry get(String key) {
        // Keys missing from the index are not looked up on disk, so a null key or a key not yet
        // indexed returns null.
        if (key == null || !mEntrySizes.containsKey(key)) {
            return null;
        }
        File file = fileForKey(key);
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Comparing the stored key rejects a file written for another key with the same name.
            if (in.readInt() != CACHE_MAGIC || !key.equals(in.readUTF())) {
                throw new IOException("not the entry of " + key);
            }
            Entry entry = new Entry();
            entry.etag = in.readUTF();
            // put writes an empty string for a null etag, so an empty one is read back as null.
            if (entry.etag.length() == 0) {
                entry.etag = null;
            }
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new HashMap<>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            int length = in.readInt();
            entry.data = new byte[length];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            // Any read failure, including a short file, drops both the file and the index entry,
            // so the next get misses without touching disk.
            remove(key);
            return null;
        } finally {
            close(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        if (key == null || entry == null) {
            return;
        }
        File file = fileForKey(key);
        DataOutputStream out = null;
        try {
            if (!mRootDirectory.exists()) {
                mRootDirectory.mkdirs();
            }
            // Layout: magic, key, etag, serverDate, ttl, softTtl, header count, header name/value
            // pairs, data length, data; get reads in the same order.
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(CACHE_MAGIC);
            out.writeUTF(key);
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            Map<String, String> headers = entry.responseHeaders == null ? new HashMap<String, String>() : entry.responseHeaders;
            out.writeInt(headers.size());
            for (Map.Entry<String, String> h : headers.entrySet()) {
                // writeUTF throws an IOException for strings over 65535 encoded bytes, which the
                // catch turns into a deleted file.
                out.writeUTF(h.getKey() == null ? "" : h.getKey());
                out.writeUTF(h.getValue() == null ? "" : h.getValue());
            }
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            // Closed before the delete; out is nulled so finally does not close it again.
            close(out);
            out = null;
            file.delete();
            return;
        } finally {
            close(out);
        }
        // The size comes from the finished file, so keys, headers and framing count too.
        putSize(key, file.length());
        if (mTotalSize > mMaxCacheSizeInBytes) {
            shrink();
        }
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        // Rewrites the entry with the changed TTLs; the lock is reentrant, so calling get and put
        // here is fine.
        Entry entry = get(key);
        if (entry != null) {
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    public synchronized void remove(String key) {
        fileForKey(key).delete();
        Long size = mEntrySizes.remove(key);
        if (size != null) {
            mTotalSize -= size;
        }
    }

    @Override
    public synchronized void clean() {
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        mEntrySizes.clear();
        mTotalSize = 0;
    }

    @Override
    public synchronized void shrink() {
        // Example: a 10 MB limit with shrinkFactor 0.2 gives a target of 8 MB; a factor of 1 or
        // more keeps the target at the limit instead of zero.
        long target = (long) (mMaxCacheSizeInBytes * (1f - mShrinkFactor));
        if (mShrinkFactor >= 1f) {
            target = mMaxCacheSizeInBytes;
        }
        Iterator<Map.Entry<String, Long>> it = mEntrySizes.entrySet().iterator();
        while (mTotalSize > target && it.hasNext()) {
            Map.Entry<String, Long> e = it.next();
            fileForKey(e.getKey()).delete();
            mTotalSize -= e.getValue();
            it.remove();
        }
    }

    private void putSize(String key, long size) {
        Long old = mEntrySizes.put(key, size);
        // Adds only the difference, e.g. replacing a 300-byte entry with a 500-byte one raises the
        // total by 200.
        mTotalSize += size - (old == null ? 0 : old);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
