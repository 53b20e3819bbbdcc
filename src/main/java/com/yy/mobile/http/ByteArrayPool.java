/*
 * Keeps returned byte arrays in two lists, one sorted by length for lookup and one by return order
 * for eviction; both always hold the same arrays, and mCurrentSize is their total length. Every
 * public method is synchronized, so one pool may be shared by threads.
 */
package com.yy.mobile.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A pool of byte buffers, so that reading files and responses does not make a new buffer each
 * time. Buffers handed back are kept up to a total size; the oldest go first.
 */
public class ByteArrayPool {
    private final List<byte[]> mBuffersByLastUse = new LinkedList<>();
    private final List<byte[]> mBuffersBySize = new ArrayList<>(64);
    private int mCurrentSize = 0;
    private final int mSizeLimit;

    private static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /** A buffer of at least len bytes (its content is not cleared). */
    public synchronized byte[] getBuf(int len) {
        // The scan runs in ascending size, so the smallest fitting buffer is handed out, e.g. for
        // 1000 with 512, 2048 and 4096 pooled it returns 2048; if none fits, a fresh array is
        // made.
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            byte[] buf = mBuffersBySize.get(i);
            if (buf.length >= len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        // Null, and arrays larger than the whole limit, are not kept.
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mBuffersByLastUse.add(buf);
        // binarySearch gives −(insertion point) − 1 when no equal length exists; flipping it
        // recovers the insertion point and keeps the list sorted.
        int pos = Collections.binarySearch(mBuffersBySize, buf, BUF_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length;
        // The least recently returned go first: with a 4096 limit holding 3000 and 2000 returned,
        // the total 5000 evicts the 3000 buffer.
        while (mCurrentSize > mSizeLimit) {
            byte[] old = mBuffersByLastUse.remove(0);
            mBuffersBySize.remove(old);
            mCurrentSize -= old.length;
        }
    }
}
