/*
 * Wraps another stream so that at most `remaining` bytes can be read or skipped, and reports end
 * of stream once that budget is used up. Each read and skip limits its request to the budget and
 * subtracts only the bytes actually consumed. close leaves the wrapped stream open.
 */
package com.bytedance.bdtracker;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
    private InputStream source;
    private int remaining;

    @Override
    public int available() throws IOException {
        // Never reports more bytes than the remaining budget allows.
        return Math.min(source.available(), remaining);
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int ret = source.read();
        if (ret != -1) {
            remaining--;
        }
        return ret;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (byteCount <= 0) return 0;
        // With remaining 10, skip(50) asks the source to skip only 10.
        byteCount = Math.min(remaining, byteCount);
        long n = source.skip(byteCount);
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        if (remaining <= 0) return -1;
        // Limits the request so a read cannot go past the budget: with remaining 3 and byteCount
        // 8, at most 3 bytes are read.
        byteCount = Math.min(remaining, byteCount);
        int readed = source.read(buffer, byteOffset, byteCount);
        if (readed > 0) {
            remaining -= readed;
        }
        return readed;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public void close() throws IOException {
    }
}
